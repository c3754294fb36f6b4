package com.obvifen.storage.block;

import com.obvifen.storage.StorageContent;
import com.obvifen.storage.net.StorageNetManager;
import com.obvifen.storage.net.StorageNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Base for every block entity that is part of a storage network.
 * Provides the network lookup and the common server tick.
 */
public abstract class StorageNodeBlockEntity extends BlockEntity {
    protected final StorageDevice device;
    private boolean joined;

    protected StorageNodeBlockEntity(StorageDevice device, BlockPos pos, BlockState state) {
        super(StorageContent.blockEntityType(device), pos, state);
        this.device = device;
    }

    public StorageDevice device() {
        return device;
    }

    /** Power this device draws from the network while it exists. */
    public double idlePower() {
        return device.idlePower;
    }

    /** The network this block belongs to. */
    public StorageNetwork network() {
        return StorageNetManager.get((ServerLevel) level, worldPosition);
    }

    /** Server tick: joins the network, syncs the ACTIVE state, then runs the device-specific behaviour. */
    public final void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        if (!joined) {
            joined = true;
            StorageNetManager.invalidate(level); // a node (re)appeared somewhere
        }
        // Sync the ACTIVE blockstate with the network status.
        if ((level.getGameTime() + pos.hashCode()) % 20L == 0L) {
            var net = network();
            boolean online = net.isOnline();
            if (state.getValue(StorageDeviceBlock.ACTIVE) != online) {
                level.setBlock(pos, state.setValue(StorageDeviceBlock.ACTIVE, online), Block.UPDATE_ALL);
            }
        }
        tick(level, pos, state);
    }

    /** Device-specific server behaviour, called at the end of {@link #serverTick}. */
    protected void tick(ServerLevel level, BlockPos pos, BlockState state) {
    }

    /** Shown on right-click for devices without a menu. */
    public void describe(Player player) {
        StorageNetwork net = network();
        player.sendSystemMessage(Component.translatable(
                net.isOnline() ? "storage.obvifen.online" : "storage.obvifen.offline"));
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null) {
            StorageNetManager.invalidate(level);
        }
    }
}
