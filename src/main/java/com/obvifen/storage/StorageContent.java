/*
 * Registers the storage system's content in a fixed order: three persistent, client-synced data
 * components, the data cable, one block per storage device, each with its own block item, the
 * block entity types, the items, the device and terminal menu types, and then the payloads.
 * register() must run before any lookup. The accessors read EnumMaps that register() fills, so
 * they return null until it has run, and also for devices it never registers. Every block item and
 * item created here is also added to the industrial tab at STAGE.
 */
package com.obvifen.storage;

import com.obvifen.ObvifenTabs;
import com.obvifen.storage.block.AssemblerBlockEntity;
import com.obvifen.storage.block.BusBlockEntity;
import com.obvifen.storage.block.ControllerBlock;
import com.obvifen.storage.block.ControllerBlockEntity;
import com.obvifen.storage.block.CraftingUnitBlockEntity;
import com.obvifen.storage.block.DataCableBlock;
import com.obvifen.storage.block.DriveBlockEntity;
import com.obvifen.storage.block.InterfaceBlockEntity;
import com.obvifen.storage.block.StorageBusBlockEntity;
import com.obvifen.storage.block.StorageDevice;
import com.obvifen.storage.block.StorageDeviceBlock;
import com.obvifen.storage.block.TerminalBlockEntity;
import com.obvifen.storage.item.EncodedPatternItem;
import com.obvifen.storage.item.StorageCellItem;
import com.obvifen.storage.item.WirelessTerminalItem;
import com.obvifen.storage.menu.StorageDeviceMenu;
import com.obvifen.storage.menu.StoragePayloads;
import com.obvifen.storage.menu.TerminalMenu;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** Registers the storage machines, cells, the pattern item and the wireless terminal. */
public final class StorageContent {
    /**
     * Holds only static state and is never instantiated.
     */
    private StorageContent() {}

    /** Tab stage of the storage system. */
    public static final int STAGE = 11;

    /**
     * Null until register() assigns it; the list holds the contents of a storage cell.
     */
    public static DataComponentType<List<StackEntry>> CELL_CONTENTS;
    public static DataComponentType<Pattern> PATTERN;
    public static DataComponentType<GlobalPos> WIRELESS_LINK;

    public static WirelessTerminalItem WIRELESS_TERMINAL;
    public static DataCableBlock DATA_CABLE;

    /** Every device's block, keyed by the device enum. */
    public static final Map<StorageDevice, StorageDeviceBlock> BLOCKS = new EnumMap<>(StorageDevice.class);

    /**
     * Filled by blockEntity(), one entry per device passed to it in register(); other devices have
     * no entry.
     */
    private static final Map<StorageDevice, BlockEntityType<?>> BE_TYPES = new EnumMap<>(StorageDevice.class);
    /**
     * Only the six devices listed in register() get a generic device menu; lookups for other
     * devices return null.
     */
    private static final Map<StorageDevice, MenuType<StorageDeviceMenu>> DEVICE_MENUS = new EnumMap<>(StorageDevice.class);
    /**
     * Only the three terminal devices get an entry here.
     */
    private static final Map<StorageDevice, MenuType<TerminalMenu>> TERMINAL_MENUS = new EnumMap<>(StorageDevice.class);

    /**
     * Plain items with no behaviour beyond Item.
     */
    public static Item CELL_HOUSING, STORAGE_COMPONENT_1K, STORAGE_COMPONENT_4K, STORAGE_COMPONENT_16K, STORAGE_COMPONENT_64K;

    /**
     * Capacities passed at construction are 1024, 4096, 16384 and 65536, each four times the one
     * before.
     */
    public static StorageCellItem STORAGE_CELL_1K, STORAGE_CELL_4K, STORAGE_CELL_16K, STORAGE_CELL_64K;

    public static Item BLANK_PATTERN;
    public static EncodedPatternItem ENCODED_PATTERN;

    /**
     * Every registry name in this class shares the "obvifen" namespace, for example
     * id("data_cable") gives obvifen:data_cable.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("obvifen", path);
    }

    /**
     * The order matters: blockEntity() reads BLOCKS, so the device block loop must run before the
     * block entity registrations.
     */
    public static void register() {
        // persistent() saves the component with the stack, and networkSynchronized() sends it to
        // clients.
        CELL_CONTENTS = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id("cell_contents"),
                DataComponentType.<List<StackEntry>>builder().persistent(StackEntry.CODEC.listOf())
                        .networkSynchronized(StackEntry.LIST_STREAM_CODEC).build());
        PATTERN = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id("pattern"),
                DataComponentType.<Pattern>builder().persistent(Pattern.CODEC)
                        .networkSynchronized(Pattern.STREAM_CODEC).build());
        WIRELESS_LINK = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id("wireless_link"),
                DataComponentType.<GlobalPos>builder().persistent(GlobalPos.CODEC)
                        .networkSynchronized(GlobalPos.STREAM_CODEC).build());

        // The same properties object is passed to every device block; block() sets a new id on it
        // just before each constructor call.
        BlockBehaviour.Properties steel = BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL).strength(2.5F, 6F).sound(SoundType.METAL);

        // The cable is soft, uses the wool sound and is non-occluding, so neighbouring faces still
        // render.
        DATA_CABLE = block("data_cable", DataCableBlock::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_CYAN).strength(0.3F)
                        .sound(SoundType.WOOL).noOcclusion());

        // Covers every device constant: the controller gets the ControllerBlock subtype, and every
        // other device gets a generic StorageDeviceBlock that carries its device.
        for (StorageDevice device : StorageDevice.values()) {
            StorageDeviceBlock block = device == StorageDevice.CONTROLLER
                    ? block(device.id, ControllerBlock::new, steel)
                    : block(device.id, props -> new StorageDeviceBlock(props, device), steel);
            BLOCKS.put(device, block);
        }
        // Eleven devices get a block entity type; the three terminals share one class through
        // different factories.
        blockEntity(StorageDevice.CONTROLLER, ControllerBlockEntity::new);
        blockEntity(StorageDevice.DRIVE, DriveBlockEntity::new);
        blockEntity(StorageDevice.TERMINAL, TerminalBlockEntity::terminal);
        blockEntity(StorageDevice.CRAFTING_TERMINAL, TerminalBlockEntity::crafting);
        blockEntity(StorageDevice.PATTERN_TERMINAL, TerminalBlockEntity::pattern);
        blockEntity(StorageDevice.ASSEMBLER, AssemblerBlockEntity::new);
        blockEntity(StorageDevice.CRAFTING_UNIT, CraftingUnitBlockEntity::new);
        blockEntity(StorageDevice.IMPORT_BUS, BusBlockEntity::importBus);
        blockEntity(StorageDevice.EXPORT_BUS, BusBlockEntity::exportBus);
        blockEntity(StorageDevice.STORAGE_BUS, StorageBusBlockEntity::new);
        blockEntity(StorageDevice.INTERFACE, InterfaceBlockEntity::new);

        CELL_HOUSING = item("cell_housing", Item::new, new Item.Properties());
        STORAGE_COMPONENT_1K = item("storage_component_1k", Item::new, new Item.Properties());
        STORAGE_COMPONENT_4K = item("storage_component_4k", Item::new, new Item.Properties());
        STORAGE_COMPONENT_16K = item("storage_component_16k", Item::new, new Item.Properties());
        STORAGE_COMPONENT_64K = item("storage_component_64k", Item::new, new Item.Properties());

        STORAGE_CELL_1K = item("storage_cell_1k", p -> new StorageCellItem(p, 1024L), new Item.Properties());
        STORAGE_CELL_4K = item("storage_cell_4k", p -> new StorageCellItem(p, 4096L), new Item.Properties());
        STORAGE_CELL_16K = item("storage_cell_16k", p -> new StorageCellItem(p, 16384L), new Item.Properties());
        STORAGE_CELL_64K = item("storage_cell_64k", p -> new StorageCellItem(p, 65536L), new Item.Properties());

        BLANK_PATTERN = item("blank_pattern", Item::new, new Item.Properties());
        ENCODED_PATTERN = item("encoded_pattern", EncodedPatternItem::new, new Item.Properties());
        // The wireless terminal does not stack.
        WIRELESS_TERMINAL = item("wireless_terminal", WirelessTerminalItem::new, new Item.Properties().stacksTo(1));

        // Each menu type is registered under the device's id. This causes no clash with the block,
        // because menus have their own registry.
        for (StorageDevice device : new StorageDevice[] {StorageDevice.DRIVE, StorageDevice.ASSEMBLER,
                StorageDevice.IMPORT_BUS, StorageDevice.EXPORT_BUS, StorageDevice.INTERFACE, StorageDevice.STORAGE_BUS}) {
            DEVICE_MENUS.put(device, Registry.register(BuiltInRegistries.MENU, id(device.id),
                    new MenuType<>((containerId, inventory) -> new StorageDeviceMenu(device, containerId, inventory),
                            FeatureFlags.VANILLA_SET)));
        }
        // The terminals open a TerminalMenu rather than the generic device menu.
        for (StorageDevice device : new StorageDevice[] {
                StorageDevice.TERMINAL, StorageDevice.CRAFTING_TERMINAL, StorageDevice.PATTERN_TERMINAL}) {
            TERMINAL_MENUS.put(device, Registry.register(BuiltInRegistries.MENU, id(device.id),
                    new MenuType<>((containerId, inventory) -> new TerminalMenu(device, containerId, inventory),
                            FeatureFlags.VANILLA_SET)));
        }

        // Runs last, after all content exists.
        StoragePayloads.register();
    }

    /**
     * Returns null for a device with no registered type.
     */
    public static BlockEntityType<?> blockEntityType(StorageDevice device) {
        return BE_TYPES.get(device);
    }

    public static MenuType<StorageDeviceMenu> deviceMenu(StorageDevice device) {
        return DEVICE_MENUS.get(device);
    }

    public static MenuType<TerminalMenu> terminalMenu(StorageDevice device) {
        return TERMINAL_MENUS.get(device);
    }

    /**
     * Returns the backing map itself, not a copy.
     */
    public static Map<StorageDevice, MenuType<StorageDeviceMenu>> deviceMenus() {
        return DEVICE_MENUS;
    }

    public static Map<StorageDevice, MenuType<TerminalMenu>> terminalMenus() {
        return TERMINAL_MENUS;
    }

    /**
     * Builds the block key first, because setId must be on the properties before the factory runs.
     * It then registers a BlockItem under the same name, using the block's description prefix so
     * that it takes the block's translation key, and adds that item to the tab.
     */
    private static <T extends Block> T block(String name, Function<BlockBehaviour.Properties, T> factory,
                                             BlockBehaviour.Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id(name));
        T block = Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(props.setId(key)));
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id(name));
        Item item = Registry.register(BuiltInRegistries.ITEM, itemKey,
                new BlockItem(block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix()));
        ObvifenTabs.addIndustrial(item, STAGE);
        return block;
    }

    /**
     * Same steps as block() for a standalone item: set the id, construct, register, then add to
     * the tab.
     */
    private static <T extends Item> T item(String name, Function<Item.Properties, T> factory,
                                           Item.Properties props) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(name));
        T item = Registry.register(BuiltInRegistries.ITEM, key, factory.apply(props.setId(key)));
        ObvifenTabs.addIndustrial(item, STAGE);
        return item;
    }

    /**
     * The type is valid only on this device's block. BLOCKS.get must already return it, or Set.of
     * throws on null.
     */
    private static <T extends BlockEntity> void blockEntity(
            StorageDevice device, BlockEntityType.BlockEntitySupplier<T> factory) {
        BE_TYPES.put(device, Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id(device.id),
                new BlockEntityType<>(factory,
                        Set.of(BLOCKS.get(device)))));
    }
}
