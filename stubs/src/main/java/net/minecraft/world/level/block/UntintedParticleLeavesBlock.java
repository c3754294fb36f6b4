// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike the game's leaves block, this extends Block directly, so no leaf decay or particle code
 * runs.
 */
public class UntintedParticleLeavesBlock extends Block {
    private final float leafParticleChance;
    private final ParticleOptions leafParticle;

    public UntintedParticleLeavesBlock(float leafParticleChance, ParticleOptions leafParticle, BlockBehaviour.Properties properties) {
        super(properties);
        this.leafParticleChance = leafParticleChance;
        this.leafParticle = leafParticle;
    }

    @Override
    protected MapCodec<? extends UntintedParticleLeavesBlock> codec() {
        return simpleCodec(p -> new UntintedParticleLeavesBlock(leafParticleChance, leafParticle, p));
    }
}
