// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.Fluid;

public interface ScheduledTickAccess {
    void scheduleTick(BlockPos pos, Fluid fluid, int delay);
}
