// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public static BlockState getState(BlockGetter level, BlockPos pos) {
        return Blocks.FIRE.defaultBlockState();
    }

    /** Fire fits in an empty space whose neighbour on the given side's opposite holds it up. */
    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        if (!level.getBlockState(pos).isAir()) return false;
        BlockPos support = pos.relative(direction.getOpposite());
        return level.getBlockState(support).isFaceSturdy(level, support, direction);
    }
}
