/*
 * Registers the mod's data components, ores, materials, tools, cables, machine blocks, block
 * entity types, menu types and world-generation hooks, all under the "obvifen" namespace.
 * register() runs everything in a fixed order: components first, then stage-1 content, then
 * registerStage2 and the other content registrars, with the static stage counter set before each
 * one. The block() and item() helpers read that counter to place every new item on the industrial
 * creative tab under its stage. blockEntity() records each machine's type in BE_TYPES, and the
 * closing loop of register() fills MENUS; blockEntityType() and menuType() only read those two
 * maps.
 */
package com.obvifen.industrial;

import com.mojang.serialization.Codec;
import com.obvifen.ObvifenTabs;
import com.obvifen.industrial.block.CableBlock;
import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.block.RubberLogBlock;
import com.obvifen.industrial.blockentity.BatBoxBlockEntity;
import com.obvifen.industrial.blockentity.CesuBlockEntity;
import com.obvifen.industrial.blockentity.CompressorBlockEntity;
import com.obvifen.industrial.blockentity.ElectricFurnaceBlockEntity;
import com.obvifen.industrial.blockentity.ExtractorBlockEntity;
import com.obvifen.industrial.blockentity.GeneratorBlockEntity;
import com.obvifen.industrial.blockentity.GeothermalBlockEntity;
import com.obvifen.industrial.blockentity.MaceratorBlockEntity;
import com.obvifen.industrial.blockentity.MfeBlockEntity;
import com.obvifen.industrial.blockentity.SolarPanelBlockEntity;
import com.obvifen.industrial.blockentity.TransformerBlockEntity;
import com.obvifen.industrial.blockentity.WaterMillBlockEntity;
import com.obvifen.industrial.blockentity.WindMillBlockEntity;
import com.obvifen.industrial.item.ElectricItem;
import com.obvifen.industrial.item.ForgeHammerItem;
import com.obvifen.industrial.item.TreetapItem;
import com.obvifen.industrial.item.WrenchItem;
import com.obvifen.industrial.menu.MachineMenu;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.UntintedParticleLeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.material.MapColor;

public final class IndustrialContent {

    /**
     * Read by block() and item() at the moment each entry is registered, so it must be set before
     * a group of registrations, not after. Starting at 1 puts everything that register() creates
     * directly into stage 1.
     */
    private static int stage = 1; // current registration stage, passed to the creative tab

    /**
     * Filled only by blockEntity(). Being an EnumMap, get() returns null for a kind that was never
     * passed there.
     */
    private static final Map<MachineKind, BlockEntityType<?>> BE_TYPES = new EnumMap<>(MachineKind.class);
    /**
     * Filled by the last loop in register(), which adds one entry for every MachineKind value.
     */
    private static final Map<MachineKind, MenuType<MachineMenu>> MENUS = new EnumMap<>(MachineKind.class);

    // Components
    public static DataComponentType<Integer> ENERGY;
    /**
     * Like ENERGY, these fields stay null until register() assigns them, so nothing may read them
     * before registration has run.
     */
    public static DataComponentType<Integer> DRILL_MODE;
    public static DataComponentType<Boolean> FLIGHT_OFF;

    // Stage 1 — ore and early materials
    public static Block TIN_ORE, DEEPSLATE_TIN_ORE;
    public static Item RAW_TIN, TIN_INGOT;
    public static Item CRUSHED_IRON_ORE, CRUSHED_GOLD_ORE, CRUSHED_COPPER_ORE, CRUSHED_TIN_ORE;
    public static Item IRON_PLATE, COPPER_PLATE, TIN_PLATE;
    public static Item FORGE_HAMMER, ELECTRONIC_CIRCUIT;
    /**
     * Declared as ElectricItem rather than Item, so its electric type is available to callers
     * without a cast.
     */
    public static ElectricItem RE_BATTERY;

    // Stage 1 — machine casing, cables and basic machines
    public static Block MACHINE_CASING;
    public static CableBlock TIN_CABLE, COPPER_CABLE, GOLD_CABLE;
    public static MachineBlock GENERATOR, BATBOX, ELECTRIC_FURNACE, MACERATOR;
    /**
     * Each of these is also stored in BE_TYPES under its MachineKind by blockEntity().
     */
    public static BlockEntityType<GeneratorBlockEntity> GENERATOR_BE;
    public static BlockEntityType<BatBoxBlockEntity> BATBOX_BE;
    public static BlockEntityType<ElectricFurnaceBlockEntity> ELECTRIC_FURNACE_BE;
    public static BlockEntityType<MaceratorBlockEntity> MACERATOR_BE;

    // Stage 2 — rubber, bronze, insulated cables and machines
    public static Item STICKY_RESIN, RUBBER, BRONZE_INGOT;
    public static Item TREETAP, WRENCH;
    public static RubberLogBlock RUBBER_LOG;
    public static Block RUBBER_LEAVES;
    public static Block RUBBER_SAPLING;
    public static CableBlock INSULATED_TIN_CABLE, INSULATED_COPPER_CABLE, INSULATED_GOLD_CABLE;
    public static MachineBlock EXTRACTOR, COMPRESSOR, GEOTHERMAL_GENERATOR, SOLAR_PANEL, WIND_MILL, WATER_MILL;
    public static BlockEntityType<ExtractorBlockEntity> EXTRACTOR_BE;
    public static BlockEntityType<CompressorBlockEntity> COMPRESSOR_BE;
    public static BlockEntityType<GeothermalBlockEntity> GEOTHERMAL_GENERATOR_BE;
    public static BlockEntityType<SolarPanelBlockEntity> SOLAR_PANEL_BE;
    public static BlockEntityType<WindMillBlockEntity> WIND_MILL_BE;
    public static BlockEntityType<WaterMillBlockEntity> WATER_MILL_BE;

    // Energy storage and transformers
    public static BlockEntityType<CesuBlockEntity> CESU_BE;
    public static BlockEntityType<MfeBlockEntity> MFE_BE;
    /**
     * Three distinct types share the TransformerBlockEntity class, so telling them apart needs a
     * comparison with the specific type, not an instanceof check.
     */
    public static BlockEntityType<TransformerBlockEntity> LV_TRANSFORMER_BE;
    public static BlockEntityType<TransformerBlockEntity> MV_TRANSFORMER_BE;
    public static BlockEntityType<TransformerBlockEntity> HV_TRANSFORMER_BE;

    // Rubber tree configured feature
    public static final ResourceKey<ConfiguredFeature<?, ?>> RUBBER_TREE = ResourceKey.create(
            Registries.CONFIGURED_FEATURE, id("rubber_tree"));

    private IndustrialContent() {}

    /**
     * Builds an identifier in the mod namespace; for example id("tin_ore") gives obvifen:tin_ore.
     * Blocks, items, components, features, block entities and menus all use it, so a block and its
     * block item end up with the same path.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("obvifen", path);
    }

    /**
     * The order matters: components come first, a block is registered before the block entity type
     * bound to it, stage is set before each registrar, and menus are built only after every
     * registrar has run.
     */
    public static void register() {
        // Integer component that is saved with the item stack through Codec.INT and sent to
        // clients as a variable-length int.
        ENERGY = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id("energy"),
                DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
        DRILL_MODE = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id("drill_mode"),
                DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
        // Boolean component, saved and synchronised the same way as the two integer components.
        FLIGHT_OFF = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id("flight_off"),
                DataComponentType.<Boolean>builder().persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL).build());

        // UniformInt.of(0, 0) is the range 0..0, so breaking this ore drops no experience.
        TIN_ORE = block("tin_ore", p -> new DropExperienceBlock(UniformInt.of(0, 0), p),
                BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(3.0F, 3.0F).requiresCorrectToolForDrops());
        // Harder to mine than stone tin ore (4.5 against 3.0) but with the same blast resistance
        // of 3.0.
        DEEPSLATE_TIN_ORE = block("deepslate_tin_ore", p -> new DropExperienceBlock(UniformInt.of(0, 0), p),
                BlockBehaviour.Properties.of().mapColor(MapColor.DEEPSLATE).strength(4.5F, 3.0F)
                        .requiresCorrectToolForDrops().sound(SoundType.DEEPSLATE));

        RAW_TIN = item("raw_tin", Item::new, new Item.Properties());
        TIN_INGOT = item("tin_ingot", Item::new, new Item.Properties());
        CRUSHED_IRON_ORE = item("crushed_iron_ore", Item::new, new Item.Properties());
        CRUSHED_GOLD_ORE = item("crushed_gold_ore", Item::new, new Item.Properties());
        CRUSHED_COPPER_ORE = item("crushed_copper_ore", Item::new, new Item.Properties());
        CRUSHED_TIN_ORE = item("crushed_tin_ore", Item::new, new Item.Properties());
        IRON_PLATE = item("iron_plate", Item::new, new Item.Properties());
        COPPER_PLATE = item("copper_plate", Item::new, new Item.Properties());
        TIN_PLATE = item("tin_plate", Item::new, new Item.Properties());
        // Damageable tool with 80 uses.
        FORGE_HAMMER = item("forge_hammer", ForgeHammerItem::new, new Item.Properties().durability(80));
        ELECTRONIC_CIRCUIT = item("electronic_circuit", Item::new, new Item.Properties());
        RE_BATTERY = item("re_battery", p -> new ElectricItem(p, 10_000, 1, 100), new Item.Properties());

        // Shared properties for the machine casing and metal machines; register() also hands them
        // to every later content registrar.
        BlockBehaviour.Properties metal = BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(5.0F, 6.0F)
                .requiresCorrectToolForDrops().sound(SoundType.METAL);
        MACHINE_CASING = block("machine_casing", Block::new, metal);
        // Very weak strength of 0.2 so cables break almost at once; noOcclusion stops neighbouring
        // faces from being culled behind the thin cable shape.
        BlockBehaviour.Properties cable = BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(0.2F)
                .sound(SoundType.WOOL).noOcclusion();
        // All three bare cables share one block class and are told apart only by their
        // CableBlock.Type.
        TIN_CABLE = block("tin_cable", p -> new CableBlock(p, CableBlock.Type.TIN), cable);
        COPPER_CABLE = block("copper_cable", p -> new CableBlock(p, CableBlock.Type.COPPER), cable);
        GOLD_CABLE = block("gold_cable", p -> new CableBlock(p, CableBlock.Type.GOLD), cable);

        // Every machine is a MachineBlock told apart by its MachineKind; BATBOX alone uses weaker
        // wooden properties instead of metal.
        GENERATOR = block("generator", p -> new MachineBlock(p, MachineKind.GENERATOR), metal);
        BATBOX = block("batbox", p -> new MachineBlock(p, MachineKind.BATBOX),
                BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD));
        ELECTRIC_FURNACE = block("electric_furnace", p -> new MachineBlock(p, MachineKind.ELECTRIC_FURNACE), metal);
        MACERATOR = block("macerator", p -> new MachineBlock(p, MachineKind.MACERATOR), metal);

        // Each type binds to the block field assigned above, so these calls have to follow the
        // block registrations.
        GENERATOR_BE = blockEntity(MachineKind.GENERATOR, GeneratorBlockEntity::new, GENERATOR);
        BATBOX_BE = blockEntity(MachineKind.BATBOX, BatBoxBlockEntity::new, BATBOX);
        ELECTRIC_FURNACE_BE = blockEntity(MachineKind.ELECTRIC_FURNACE, ElectricFurnaceBlockEntity::new, ELECTRIC_FURNACE);
        MACERATOR_BE = blockEntity(MachineKind.MACERATOR, MaceratorBlockEntity::new, MACERATOR);

        // registerStage2 sets stage to 2 on its own; every later registrar has its stage set just
        // before it is called, so its entries land under the right stage on the tab.
        registerStage2(metal, cable);
        stage = 3; AdvancedContent.register(metal, cable);
        stage = 4; OreProcessingContent.register(metal);
        stage = 5; NuclearContent.register(metal);
        stage = 6; ElectricArmorContent.register(metal);
        stage = 7; CropContent.register(metal);
        stage = 8; MiningContent.register(metal);
        stage = 9; TransportContent.register(metal);

        // Runs after all registrars so that every MachineKind gets a menu. The lambda captures its
        // own kind, so each menu type builds a MachineMenu for that kind only. The menu path
        // reuses kind.id, which can match a block entity path because the two live in different
        // registries.
        for (MachineKind kind : MachineKind.values()) {
            MenuType<MachineMenu> type = new MenuType<>(
                    (containerId, inv) -> new MachineMenu(kind, containerId, inv), FeatureFlags.VANILLA_SET);
            MENUS.put(kind, Registry.register(BuiltInRegistries.MENU, id(kind.id), type));
        }

        // Tin ore generates in every overworld biome.
        BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                ResourceKey.create(Registries.PLACED_FEATURE, id("ore_tin")));
    }

    /**
     * Receives the shared property objects from register(). Setting stage to 2 first places every
     * item and block item created here in stage 2.
     */
    private static void registerStage2(BlockBehaviour.Properties metal, BlockBehaviour.Properties cable) {
        stage = 2;
        STICKY_RESIN = item("sticky_resin", Item::new, new Item.Properties());
        RUBBER = item("rubber", Item::new, new Item.Properties());
        BRONZE_INGOT = item("bronze_ingot", Item::new, new Item.Properties());
        // Treetap allows 16 uses and the wrench 120.
        TREETAP = item("treetap", TreetapItem::new, new Item.Properties().durability(16));
        WRENCH = item("wrench", WrenchItem::new, new Item.Properties().durability(120));

        // ignitedByLava lets nearby lava set the log on fire.
        RUBBER_LOG = block("rubber_log", RubberLogBlock::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F)
                        .sound(SoundType.WOOD).ignitedByLava());
        // Random ticks are enabled; mobs can never spawn on these leaves, they never suffocate,
        // and they never block vision.
        RUBBER_LEAVES = block("rubber_leaves",
                p -> new UntintedParticleLeavesBlock(0.01F, ParticleTypes.CHERRY_LEAVES, p),
                BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).strength(0.2F)
                        .randomTicks().sound(SoundType.GRASS).noOcclusion().ignitedByLava()
                        .isValidSpawn((s, g, p, e) -> false).isSuffocating((s, g, p) -> false)
                        .isViewBlocking((s, g, p) -> false));
        // TreeGrower takes a name, then an optional mega tree, a normal tree and a flowering tree.
        // Only the normal tree is set, so the sapling grows the RUBBER_TREE configured feature and
        // nothing else.
        RUBBER_SAPLING = block("rubber_sapling",
                p -> new SaplingBlock(new TreeGrower("obvifen_rubber", Optional.empty(),
                        Optional.of(RUBBER_TREE), Optional.empty()), p),
                BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).noCollision()
                        .randomTicks().instabreak().sound(SoundType.GRASS));

        // Insulated cables reuse the bare cable properties and differ only in their
        // CableBlock.Type.
        INSULATED_TIN_CABLE = block("insulated_tin_cable",
                p -> new CableBlock(p, CableBlock.Type.INSULATED_TIN), cable);
        INSULATED_COPPER_CABLE = block("insulated_copper_cable",
                p -> new CableBlock(p, CableBlock.Type.INSULATED_COPPER), cable);
        INSULATED_GOLD_CABLE = block("insulated_gold_cable",
                p -> new CableBlock(p, CableBlock.Type.INSULATED_GOLD), cable);

        // All six stage-2 machines share the metal properties.
        EXTRACTOR = block("extractor", p -> new MachineBlock(p, MachineKind.EXTRACTOR), metal);
        COMPRESSOR = block("compressor", p -> new MachineBlock(p, MachineKind.COMPRESSOR), metal);
        GEOTHERMAL_GENERATOR = block("geothermal_generator",
                p -> new MachineBlock(p, MachineKind.GEOTHERMAL_GENERATOR), metal);
        SOLAR_PANEL = block("solar_panel", p -> new MachineBlock(p, MachineKind.SOLAR_PANEL), metal);
        WIND_MILL = block("wind_mill", p -> new MachineBlock(p, MachineKind.WIND_MILL), metal);
        WATER_MILL = block("water_mill", p -> new MachineBlock(p, MachineKind.WATER_MILL), metal);

        EXTRACTOR_BE = blockEntity(MachineKind.EXTRACTOR, ExtractorBlockEntity::new, EXTRACTOR);
        COMPRESSOR_BE = blockEntity(MachineKind.COMPRESSOR, CompressorBlockEntity::new, COMPRESSOR);
        GEOTHERMAL_GENERATOR_BE = blockEntity(MachineKind.GEOTHERMAL_GENERATOR,
                GeothermalBlockEntity::new, GEOTHERMAL_GENERATOR);
        SOLAR_PANEL_BE = blockEntity(MachineKind.SOLAR_PANEL, SolarPanelBlockEntity::new, SOLAR_PANEL);
        WIND_MILL_BE = blockEntity(MachineKind.WIND_MILL, WindMillBlockEntity::new, WIND_MILL);
        WATER_MILL_BE = blockEntity(MachineKind.WATER_MILL, WaterMillBlockEntity::new, WATER_MILL);

        // Rubber trees are added during vegetal decoration to any biome tagged as forest or
        // jungle, plus the swamp biome named by its key.
        BiomeModifications.addFeature(BiomeSelectors.tag(BiomeTags.IS_FOREST)
                        .or(BiomeSelectors.tag(BiomeTags.IS_JUNGLE))
                        .or(BiomeSelectors.includeByKey(Biomes.SWAMP)),
                GenerationStep.Decoration.VEGETAL_DECORATION,
                ResourceKey.create(Registries.PLACED_FEATURE, id("rubber_tree")));

        // rubber logs and leaves are flammable
        FlammableBlockRegistry.getDefaultInstance().add(RUBBER_LOG, 5, 5);
        // The two numbers are burn chance and spread chance. Leaves at 30 and 60 catch and spread
        // fire far faster than logs at 5 and 5.
        FlammableBlockRegistry.getDefaultInstance().add(RUBBER_LEAVES, 30, 60);
    }

    /**
     * Returns null for a kind that has never been passed to blockEntity().
     */
    public static BlockEntityType<?> blockEntityType(MachineKind kind) {
        return BE_TYPES.get(kind);
    }

    /**
     * Returns null for any kind until register() has finished its menu loop.
     */
    public static MenuType<MachineMenu> menuType(MachineKind kind) {
        return MENUS.get(kind);
    }

    // -------------------------------------------------------------------------

    static <T extends Block> T block(String name, Function<BlockBehaviour.Properties, T> factory,
                                     BlockBehaviour.Properties properties) {
        // The key is set on the properties before the factory runs, because the block is built
        // from those properties.
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id(name));
        T block = Registry.register(BuiltInRegistries.BLOCK, blockKey, factory.apply(properties.setId(blockKey)));
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id(name));
        Item blockItem = Registry.register(BuiltInRegistries.ITEM, itemKey,
                new BlockItem(block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix()));
        // Uses whatever stage is current when this call runs.
        ObvifenTabs.addIndustrial(blockItem, stage);
        return block;
    }

    /**
     * Same pattern as block() but with no block item: the key is set, the item is built by the
     * factory, registered, and then added to the tab under the current stage.
     */
    static <T extends Item> T item(String name, Function<Item.Properties, T> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(name));
        T item = Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
        ObvifenTabs.addIndustrial(item, stage);
        return item;
    }

    /**
     * Registers under the kind's id, valid only for the single block given. Calling it twice with
     * the same kind replaces the earlier BE_TYPES entry.
     */
    static <T extends BlockEntity> BlockEntityType<T> blockEntity(
            MachineKind kind, BlockEntityType.BlockEntitySupplier<T> factory, Block block) {
        BlockEntityType<T> type = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id(kind.id),
                new BlockEntityType<>(factory, Set.of(block)));
        BE_TYPES.put(kind, type);
        return type;
    }
}
