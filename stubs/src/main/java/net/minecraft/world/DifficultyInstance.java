// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls. The local difficulty
// handed to a mob's spawn setup; the mod only passes it on.
package net.minecraft.world;

public class DifficultyInstance {
}
