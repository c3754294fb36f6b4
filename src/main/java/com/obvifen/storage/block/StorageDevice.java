package com.obvifen.storage.block;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/** Every block of the storage system, as a data-driven device enum. */
public enum StorageDevice implements StringRepresentable {
    CONTROLLER("storage_controller", 0.0D, false),
    DRIVE("storage_drive", 1.0D, false),
    TERMINAL("storage_terminal", 0.5D, false),
    CRAFTING_TERMINAL("crafting_terminal", 0.5D, false),
    PATTERN_TERMINAL("pattern_terminal", 0.5D, false),
    ASSEMBLER("molecular_assembler", 1.0D, false),
    CRAFTING_UNIT("crafting_unit", 0.5D, false),
    IMPORT_BUS("import_bus", 1.0D, true),
    EXPORT_BUS("export_bus", 1.0D, true),
    STORAGE_BUS("storage_bus", 1.0D, true),
    INTERFACE("storage_interface", 1.0D, false);

    public static final Codec<StorageDevice> CODEC = StringRepresentable.fromEnum(StorageDevice::values);

    public final String id;
    /** Power drawn from the network while this device exists. */
    public final double idlePower;
    /** Whether the block can face any of the six directions, not only horizontally. */
    public final boolean allDirections;

    StorageDevice(String id, double idlePower, boolean allDirections) {
        this.id = id;
        this.idlePower = idlePower;
        this.allDirections = allDirections;
    }

    public boolean isTerminal() {
        return this == TERMINAL || this == CRAFTING_TERMINAL || this == PATTERN_TERMINAL;
    }

    @Override
    public String getSerializedName() {
        return id;
    }
}
