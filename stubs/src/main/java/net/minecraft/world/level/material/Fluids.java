// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", 0);
    public static final FlowingFluid WATER = new FlowingFluid("water", 5);
}
