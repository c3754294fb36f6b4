// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The client's own player. */
public class LocalPlayer extends Player {
    public LocalPlayer(Level level, GameProfile gameProfile) {
        super(level, gameProfile);
    }
}
