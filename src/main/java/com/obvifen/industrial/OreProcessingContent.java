/*
 * Creates the ore-processing materials and four machines, and holds each in a public static field
 * that stays null until register runs. Most materials are plain items from simple, and the scrap
 * box is the only one with its own item class. The machines are built in two passes. First each
 * MachineBlock is created with its MachineKind from the shared metal properties. Then each block
 * entity type is built from that same kind, a constructor reference and the block from the first
 * pass.
 */
package com.obvifen.industrial;

import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.blockentity.MassFabricatorBlockEntity;
import com.obvifen.industrial.blockentity.OreWashingBlockEntity;
import com.obvifen.industrial.blockentity.RecyclerBlockEntity;
import com.obvifen.industrial.blockentity.ThermalCentrifugeBlockEntity;
import com.obvifen.industrial.item.ScrapBoxItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Ore processing: purified ores, dusts, scrap, UU-matter and the four machines. */
public final class OreProcessingContent {
    /**
     * The class holds only static members, so the private constructor keeps it from being
     * instantiated.
     */
    private OreProcessingContent() {}

    /**
     * Plain item with default properties, used for every material here that has no behaviour of
     * its own.
     */
    private static Item simple(String name) {
        return IndustrialContent.item(name, Item::new, new Item.Properties());
    }

    public static Item PURIFIED_IRON_ORE;
    public static Item PURIFIED_GOLD_ORE;
    public static Item PURIFIED_COPPER_ORE;
    public static Item PURIFIED_TIN_ORE;
    public static Item IRON_DUST;
    public static Item GOLD_DUST;
    public static Item COPPER_DUST;
    public static Item TIN_DUST;
    public static Item BRONZE_DUST;
    public static Item STONE_DUST;
    public static Item TINY_IRON_DUST;
    public static Item TINY_GOLD_DUST;
    public static Item TINY_COPPER_DUST;
    public static Item TINY_TIN_DUST;
    public static Item SCRAP;
    public static Item SCRAP_BOX;
    public static Item UU_MATTER;

    public static MachineBlock ORE_WASHING_PLANT;
    public static MachineBlock THERMAL_CENTRIFUGE;
    public static MachineBlock RECYCLER;
    public static MachineBlock MASS_FABRICATOR;

    public static BlockEntityType<OreWashingBlockEntity> ORE_WASHING_PLANT_BE;
    public static BlockEntityType<ThermalCentrifugeBlockEntity> THERMAL_CENTRIFUGE_BE;
    public static BlockEntityType<RecyclerBlockEntity> RECYCLER_BE;
    public static BlockEntityType<MassFabricatorBlockEntity> MASS_FABRICATOR_BE;

    static void register(BlockBehaviour.Properties metal) {
        // Purified ores, full dusts and tiny dusts are grouped by kind, and none has behaviour
        // beyond a plain Item.
        PURIFIED_IRON_ORE = simple("purified_iron_ore");
        PURIFIED_GOLD_ORE = simple("purified_gold_ore");
        PURIFIED_COPPER_ORE = simple("purified_copper_ore");
        PURIFIED_TIN_ORE = simple("purified_tin_ore");

        IRON_DUST = simple("iron_dust");
        GOLD_DUST = simple("gold_dust");
        COPPER_DUST = simple("copper_dust");
        TIN_DUST = simple("tin_dust");
        BRONZE_DUST = simple("bronze_dust");
        STONE_DUST = simple("stone_dust");
        TINY_IRON_DUST = simple("tiny_iron_dust");
        TINY_GOLD_DUST = simple("tiny_gold_dust");
        TINY_COPPER_DUST = simple("tiny_copper_dust");
        TINY_TIN_DUST = simple("tiny_tin_dust");

        SCRAP = simple("scrap");
        // ScrapBoxItem supplies its own behaviour, unlike the plain SCRAP item above it.
        SCRAP_BOX = IndustrialContent.item("scrap_box", ScrapBoxItem::new, new Item.Properties());
        // The only item here with a non-default rarity.
        UU_MATTER = IndustrialContent.item("uu_matter", Item::new, new Item.Properties().rarity(Rarity.RARE));

        // All four blocks share the one metal properties object passed in by the caller. The kind
        // given to each MachineBlock is the same kind passed for its block entity type below.
        ORE_WASHING_PLANT = IndustrialContent.block("ore_washing_plant",
                p -> new MachineBlock(p, MachineKind.ORE_WASHING_PLANT), metal);
        THERMAL_CENTRIFUGE = IndustrialContent.block("thermal_centrifuge",
                p -> new MachineBlock(p, MachineKind.THERMAL_CENTRIFUGE), metal);
        RECYCLER = IndustrialContent.block("recycler",
                p -> new MachineBlock(p, MachineKind.RECYCLER), metal);
        MASS_FABRICATOR = IndustrialContent.block("mass_fabricator",
                p -> new MachineBlock(p, MachineKind.MASS_FABRICATOR), metal);

        // The block entity types come after all four blocks because each call takes its block.
        // Moving one above its block assignment would pass null.
        ORE_WASHING_PLANT_BE = IndustrialContent.blockEntity(MachineKind.ORE_WASHING_PLANT,
                OreWashingBlockEntity::new, ORE_WASHING_PLANT);
        THERMAL_CENTRIFUGE_BE = IndustrialContent.blockEntity(MachineKind.THERMAL_CENTRIFUGE,
                ThermalCentrifugeBlockEntity::new, THERMAL_CENTRIFUGE);
        RECYCLER_BE = IndustrialContent.blockEntity(MachineKind.RECYCLER,
                RecyclerBlockEntity::new, RECYCLER);
        MASS_FABRICATOR_BE = IndustrialContent.blockEntity(MachineKind.MASS_FABRICATOR,
                MassFabricatorBlockEntity::new, MASS_FABRICATOR);
    }
}
