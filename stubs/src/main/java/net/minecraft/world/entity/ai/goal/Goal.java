// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public void tick() {
    }
}
