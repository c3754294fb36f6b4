// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/** Placing a block: the target is the clicked block if it is air, else the block next to the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockPos clicked = getHitResult().getBlockPos();
        this.relativePos = getLevel().getBlockState(clicked).isAir() ? clicked : clicked.relative(getHitResult().getDirection());
    }

    @Override
    public BlockPos getClickedPos() {
        return relativePos;
    }

    /** The axis direction the player looks along most (north without a player). */
    public Direction getNearestLookingDirection() {
        if (getPlayer() == null) {
            return Direction.NORTH;
        }
        Vec3 look = getPlayer().getLookAngle();
        double ax = Math.abs(look.x);
        double ay = Math.abs(look.y);
        double az = Math.abs(look.z);
        if (ay >= ax && ay >= az) {
            return look.y > 0 ? Direction.UP : Direction.DOWN;
        }
        return getHorizontalDirection();
    }
}
