// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.phys.shapes;

/** Who asks for a block's shape; the stand-in's shapes do not depend on it. */
public interface CollisionContext {
}
