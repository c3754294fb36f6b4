// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public class Fluid {
    private final String name;
    private final int tickDelay;
    private final FluidState defaultFluidState;

    protected Fluid(String name, int tickDelay) {
        this.name = name;
        this.tickDelay = tickDelay;
        this.defaultFluidState = new FluidState(this, false);
    }

    public FluidState defaultFluidState() {
        return defaultFluidState;
    }

    /**
     * The level is ignored here, whereas Minecraft's lava uses it to pick its delay.
     */
    public int getTickDelay(LevelReader level) {
        return tickDelay;
    }

    @Override
    public String toString() {
        return name;
    }
}
