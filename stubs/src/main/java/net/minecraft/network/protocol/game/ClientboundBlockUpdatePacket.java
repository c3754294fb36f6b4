// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;

/** The new state of one block, sent by sendBlockUpdated so the client's level holds it too. */
public record ClientboundBlockUpdatePacket(BlockPos pos, BlockState blockState) implements Packet<ClientGamePacketListener> {
}
