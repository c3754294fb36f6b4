// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.network.protocol.game;

/** Only the mining actions that ServerPlayerGameMode.handleBlockBreakAction takes. */
public final class ServerboundPlayerActionPacket {
    public enum Action {
        START_DESTROY_BLOCK,
        ABORT_DESTROY_BLOCK,
        STOP_DESTROY_BLOCK
    }
}
