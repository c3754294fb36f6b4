// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.dimension.DimensionType;

/** The client's copy of the level: filled only from the block packets the server sends it. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, ServerClockManager clockManager) {
        super(dimension, dimensionType, true, clockManager);
    }

    /** What the client's packet listener does with a block or block entity packet. */
    public void handle(Packet<?> packet) {
        if (packet instanceof ClientboundBlockUpdatePacket update) {
            setBlock(update.pos(), update.blockState(), 0);
        } else if (packet instanceof ClientboundBlockEntityDataPacket data) {
            BlockEntity blockEntity = getBlockEntity(data.getPos());
            if (blockEntity != null && blockEntity.getType() == data.getType()) {
                blockEntity.loadWithComponents(data.getTag(), registryAccess());
            }
        }
    }
}
