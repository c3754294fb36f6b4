// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid fluid;
    private final boolean source;

    FluidState(Fluid fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean is(Fluid other) {
        return fluid == other;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }
}
