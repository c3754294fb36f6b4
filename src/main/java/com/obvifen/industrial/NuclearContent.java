/*
 * Creates the uranium ores, the uranium materials, the fuel rods and other reactor parts, and the
 * nuclear reactor and reactor chamber blocks, then adds uranium ore generation to overworld
 * biomes. Plain materials go through simple, and reactor parts go through part, which wraps each
 * in a ReactorComponentItem with a fixed Type. The reactor block entity type is built after its
 * block. The ore feature is referred to only by its placed-feature key "ore_uranium" and is not
 * defined here. Every field stays null until register runs.
 */
package com.obvifen.industrial;

import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.block.ReactorChamberBlock;
import com.obvifen.industrial.blockentity.NuclearReactorBlockEntity;
import com.obvifen.industrial.item.ReactorComponentItem;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.material.MapColor;

/**
 * Nuclear content: uranium ore + nuclear reactor + reactor parts.
 *
 * <p>Each reactor part is a {@link ReactorComponentItem} carrying a
 * {@link ReactorComponentItem.Type}.
 */
public final class NuclearContent {
    private NuclearContent() {}

    private static Item simple(String name) {
        return IndustrialContent.item(name, Item::new, new Item.Properties());
    }

    /**
     * Each part carries one Type, fixed when it is created, and several items may share a Type, as
     * the three depleted rods do.
     */
    private static Item part(String name, ReactorComponentItem.Type type) {
        return IndustrialContent.item(name, p -> new ReactorComponentItem(p, type),
                new Item.Properties());
    }

    public static Block URANIUM_ORE;
    public static Block DEEPSLATE_URANIUM_ORE;
    public static Item CRUSHED_URANIUM_ORE;
    public static Item PURIFIED_URANIUM_ORE;
    public static Item URANIUM_238;
    public static Item TINY_URANIUM_235;
    public static Item URANIUM_235;
    public static Item URANIUM_FUEL;

    public static Item EMPTY_FUEL_ROD;
    public static Item URANIUM_ROD;
    public static Item DUAL_URANIUM_ROD;
    public static Item QUAD_URANIUM_ROD;
    public static Item DEPLETED_URANIUM_ROD;
    public static Item DEPLETED_DUAL_URANIUM_ROD;
    public static Item DEPLETED_QUAD_URANIUM_ROD;

    public static Item HEAT_VENT;
    public static Item ADVANCED_HEAT_VENT;
    public static Item REACTOR_HEAT_VENT;
    public static Item COMPONENT_HEAT_VENT;
    public static Item OVERCLOCKED_HEAT_VENT;
    public static Item HEAT_EXCHANGER;
    public static Item COOLANT_CELL_10K;
    public static Item COOLANT_CELL_30K;
    public static Item COOLANT_CELL_60K;
    public static Item NEUTRON_REFLECTOR;
    public static Item REACTOR_PLATING;

    public static MachineBlock NUCLEAR_REACTOR;
    public static ReactorChamberBlock REACTOR_CHAMBER;
    public static BlockEntityType<NuclearReactorBlockEntity> NUCLEAR_REACTOR_BE;

    static void register(BlockBehaviour.Properties metal) {
        // strength(3.0f, 3.0f) sets both destroy time and explosion resistance, and
        // requiresCorrectToolForDrops means mining without the right tool yields no drop.
        BlockBehaviour.Properties ore = BlockBehaviour.Properties.of()
                .mapColor(MapColor.STONE).strength(3.0f, 3.0f).requiresCorrectToolForDrops();
        URANIUM_ORE = IndustrialContent.block("uranium_ore", Block::new, ore);
        // The deepslate variant keeps the explosion resistance at 3.0 but takes 4.5 to break and
        // uses the deepslate sound, so it has its own properties rather than reusing ore.
        DEEPSLATE_URANIUM_ORE = IndustrialContent.block("deepslate_uranium_ore", Block::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.DEEPSLATE)
                        .strength(4.5f, 3.0f).requiresCorrectToolForDrops()
                        .sound(SoundType.DEEPSLATE));

        CRUSHED_URANIUM_ORE = simple("crushed_uranium_ore");
        PURIFIED_URANIUM_ORE = simple("purified_uranium_ore");
        URANIUM_238 = simple("uranium_238");
        TINY_URANIUM_235 = simple("tiny_uranium_235");
        URANIUM_235 = simple("uranium_235");
        URANIUM_FUEL = simple("uranium_fuel");

        // EMPTY_FUEL_ROD is a plain item from simple, not a reactor part, so it carries no Type.
        EMPTY_FUEL_ROD = simple("empty_fuel_rod");
        // Field and registered names differ here: URANIUM_ROD is registered as "uranium_fuel_rod",
        // and each rod below likewise uses a "_fuel_rod" id, so lookups by id need those names.
        URANIUM_ROD = part("uranium_fuel_rod", ReactorComponentItem.Type.URANIUM_ROD);
        DUAL_URANIUM_ROD = part("dual_uranium_fuel_rod", ReactorComponentItem.Type.DUAL_URANIUM_ROD);
        QUAD_URANIUM_ROD = part("quad_uranium_fuel_rod", ReactorComponentItem.Type.QUAD_URANIUM_ROD);
        // All three depleted rods share Type.DEPLETED, so code that branches on Type alone treats
        // a depleted quad rod the same as a single one. Telling them apart needs the item itself.
        DEPLETED_URANIUM_ROD = part("depleted_uranium_fuel_rod", ReactorComponentItem.Type.DEPLETED);
        DEPLETED_DUAL_URANIUM_ROD = part("depleted_dual_uranium_fuel_rod", ReactorComponentItem.Type.DEPLETED);
        DEPLETED_QUAD_URANIUM_ROD = part("depleted_quad_uranium_fuel_rod", ReactorComponentItem.Type.DEPLETED);

        HEAT_VENT = part("heat_vent", ReactorComponentItem.Type.HEAT_VENT);
        ADVANCED_HEAT_VENT = part("advanced_heat_vent", ReactorComponentItem.Type.ADVANCED_HEAT_VENT);
        REACTOR_HEAT_VENT = part("reactor_heat_vent", ReactorComponentItem.Type.REACTOR_HEAT_VENT);
        COMPONENT_HEAT_VENT = part("component_heat_vent", ReactorComponentItem.Type.COMPONENT_HEAT_VENT);
        OVERCLOCKED_HEAT_VENT = part("overclocked_heat_vent", ReactorComponentItem.Type.OVERCLOCKED_HEAT_VENT);
        HEAT_EXCHANGER = part("heat_exchanger", ReactorComponentItem.Type.HEAT_EXCHANGER);
        COOLANT_CELL_10K = part("coolant_cell_10k", ReactorComponentItem.Type.COOLANT_CELL_10K);
        COOLANT_CELL_30K = part("coolant_cell_30k", ReactorComponentItem.Type.COOLANT_CELL_30K);
        COOLANT_CELL_60K = part("coolant_cell_60k", ReactorComponentItem.Type.COOLANT_CELL_60K);
        NEUTRON_REFLECTOR = part("neutron_reflector", ReactorComponentItem.Type.NEUTRON_REFLECTOR);
        REACTOR_PLATING = part("reactor_plating", ReactorComponentItem.Type.REACTOR_PLATING);

        NUCLEAR_REACTOR = IndustrialContent.block("nuclear_reactor",
                p -> new MachineBlock(p, MachineKind.NUCLEAR_REACTOR), metal);
        // The reactor chamber uses the shared metal properties but gets no block entity type here.
        // Only NUCLEAR_REACTOR is passed to the call below, which must come after that block is
        // assigned.
        REACTOR_CHAMBER = IndustrialContent.block("reactor_chamber", ReactorChamberBlock::new, metal);
        NUCLEAR_REACTOR_BE = IndustrialContent.blockEntity(MachineKind.NUCLEAR_REACTOR,
                NuclearReactorBlockEntity::new, NUCLEAR_REACTOR);

        // Add the ore_uranium placed feature to all overworld biomes.
        BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                ResourceKey.create(Registries.PLACED_FEATURE, IndustrialContent.id("ore_uranium")));
    }
}
