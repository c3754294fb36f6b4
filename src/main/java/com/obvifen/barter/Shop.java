/*
 * Holds one barter shop: its owner, name and block position, the one-item pay and receive
 * templates with their amounts, and two 54-slot containers, one for goods to hand out and one for
 * goods taken in.
 */
package com.obvifen.barter;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Shop {
    /**
     * 54 slots match the 9x6 chest view that StorageMenu opens on stock and payments.
     */
    public static final int STORAGE_SIZE = 54;

    public final String id;
    public final UUID owner;
    public String name;
    public final ResourceKey<Level> dimension;
    public final BlockPos pos;

    public ItemStack pay = ItemStack.EMPTY;
    public ItemStack receive = ItemStack.EMPTY;
    public int payAmount = 1;
    public int receiveAmount = 1;
    public final SimpleContainer stock = new SimpleContainer(STORAGE_SIZE);
    public final SimpleContainer payments = new SimpleContainer(STORAGE_SIZE);
    public UUID hologram;

    public Shop(String id, UUID owner, String name, ResourceKey<Level> dimension, BlockPos pos) {
        this.id = id;
        this.owner = owner;
        this.name = name;
        this.dimension = dimension;
        // immutable() stops a mutable position passed in from changing the shop's location later.
        this.pos = pos.immutable();
    }

    public String locationKey() {
        return key(dimension, pos);
    }

    public static String key(ResourceKey<Level> dimension, BlockPos pos) {
        // Key form is identifier:x:y:z, so minecraft:overworld at 10, 64, -3 gives
        // minecraft:overworld:10:64:-3, distinct for each dimension and block.
        return dimension.identifier() + ":" + pos.getX() + ":" + pos.getY() + ":" + pos.getZ();
    }

    public String locationLabel() {
        Identifier id = dimension.identifier();
        // Uses only the path, giving overworld 10 64 -3 for the same block.
        return id.getPath() + " " + pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    public boolean configured() {
        return !pay.isEmpty() && !receive.isEmpty();
    }
}
