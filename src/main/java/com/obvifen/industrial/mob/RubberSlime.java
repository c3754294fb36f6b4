/*
 * Makes a slime variant whose particles are honeycomb item particles. It spawns only on grass,
 * passes a one-in-three roll, and must pass the generic mob spawn rules.
 */
package com.obvifen.industrial.mob;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;

/**
 * Резиновый слизень: обычный слизень со своими частицами и условиями спавна.
 */
public class RubberSlime extends Slime {

    public RubberSlime(EntityType<? extends RubberSlime> type, Level level) {
        super(type, level);
    }

    @Override
    protected ParticleOptions getParticleType() {
        // Replaces the slime's default particles with item particles showing a honeycomb.
        return new ItemParticleOption(ParticleTypes.ITEM, Items.HONEYCOMB);
    }

    /** Спавн на траве, в одной из трёх попыток. */
    public static boolean checkSpawn(EntityType<RubberSlime> type, ServerLevelAccessor level,
                                     EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // The checks short-circuit in order, so the random roll and the generic Mob rules run only
        // where the block below is grass. The generic rules are Mob's, not the slime's own.
        return level.getBlockState(pos.below()).is(Blocks.GRASS_BLOCK)
                && random.nextInt(3) == 0
                && Mob.checkMobSpawnRules(type, level, reason, pos, random);
    }
}
