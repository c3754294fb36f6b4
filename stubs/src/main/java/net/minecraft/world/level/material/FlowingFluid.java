// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
    private final FluidState source;
    private final FluidState fallingSource;

    protected FlowingFluid(String name, int tickDelay) {
        super(name, tickDelay);
        this.source = new FluidState(this, true);
        this.fallingSource = new FluidState(this, true);
    }

    public FluidState getSource(boolean falling) {
        return falling ? fallingSource : source;
    }
}
