// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class DropExperienceBlock extends Block {
    /**
     * Stored only: no experience drops here, unlike Minecraft.
     */
    private final UniformInt xpRange;

    public DropExperienceBlock(UniformInt xpRange, BlockBehaviour.Properties properties) {
        super(properties);
        this.xpRange = xpRange;
    }

    @Override
    protected MapCodec<? extends DropExperienceBlock> codec() {
        return simpleCodec(p -> new DropExperienceBlock(xpRange, p));
    }
}
