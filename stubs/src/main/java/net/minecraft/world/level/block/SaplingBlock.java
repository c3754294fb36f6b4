// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike Minecraft's sapling, this stub has no stage property or growth.
 */
public class SaplingBlock extends Block {
    protected final TreeGrower treeGrower;

    public SaplingBlock(TreeGrower treeGrower, BlockBehaviour.Properties properties) {
        super(properties);
        this.treeGrower = treeGrower;
    }

    @Override
    protected MapCodec<? extends SaplingBlock> codec() {
        return simpleCodec(p -> new SaplingBlock(treeGrower, p));
    }
}
