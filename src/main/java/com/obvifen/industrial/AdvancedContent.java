/*
 * Registers the advanced tier of content and stores each result in a public static field that
 * other code reads afterwards. register takes two shared property sets from its caller. It builds
 * plain and energy-holding items, upgrade items and three electric tools, then the casing, two
 * cables and five machine blocks. Last, it binds a block entity type to each machine block through
 * IndustrialContent. The fields hold null until register has assigned them, so register must run
 * before any of them is read.
 */
package com.obvifen.industrial;

import com.obvifen.industrial.block.CableBlock;
import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.blockentity.CesuBlockEntity;
import com.obvifen.industrial.blockentity.MfeBlockEntity;
import com.obvifen.industrial.blockentity.TransformerBlockEntity;
import com.obvifen.industrial.item.DiamondDrillItem;
import com.obvifen.industrial.item.ElectricItem;
import com.obvifen.industrial.item.ElectricToolItem;
import com.obvifen.industrial.item.UpgradeItem;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * Advanced components, the energy crystal, upgrades, electric
 * tools, HV and glass fibre cables, CESU, MFE and the transformers.
 */

public final class AdvancedContent {

    // Components.
    public static Item REFINED_IRON, COAL_DUST, DIAMOND_DUST, ENERGIUM_DUST;
    /**
     * Each of these fields is assigned once inside register, from the value IndustrialContent.item
     * returns for its id.
     */
    public static Item CARBON_FIBRE, CARBON_MESH, CARBON_PLATE, BRONZE_PLATE, MIXED_METAL_INGOT, ADVANCED_ALLOY, ADVANCED_CIRCUIT;
    /**
     * Typed as ElectricItem rather than Item because its factory builds an ElectricItem, so
     * callers need no cast.
     */
    public static ElectricItem ENERGY_CRYSTAL;
    public static Item OVERCLOCKER_UPGRADE, TRANSFORMER_UPGRADE, ENERGY_STORAGE_UPGRADE;
    /**
     * The three tools share the first three constructor values (30_000, 1, 100); the last value is
     * 50 for the mining drill and chainsaw and 80 for the diamond drill.
     */
    public static ElectricToolItem MINING_DRILL, CHAINSAW;
    public static DiamondDrillItem DIAMOND_DRILL;

    // Blocks.
    public static Block ADVANCED_MACHINE_CASING;
    /**
     * The two cables are the same CableBlock class, told apart by CableBlock.Type and by the
     * properties passed in register.
     */
    public static CableBlock HV_CABLE, GLASS_FIBRE_CABLE;
    /**
     * All five share the MachineBlock class; the MachineKind given at construction tells them
     * apart, and each is later paired with its own block entity type.
     */
    public static MachineBlock CESU, MFE, LV_TRANSFORMER, MV_TRANSFORMER, HV_TRANSFORMER;

    /**
     * Private constructor, so the class is only a holder of static fields.
     */
    private AdvancedContent() {
    }

    /**
     * machine is reused for the casing and four of the five machine blocks, and cable only for the
     * HV cable; the glass fibre cable and the LV transformer build their own properties here.
     */
    static void register(BlockBehaviour.Properties machine, BlockBehaviour.Properties cable) {
        // Components.
        REFINED_IRON = IndustrialContent.item("refined_iron", Item::new, new Item.Properties());
        // Plain components take Item::new with fresh default properties, and each id string is the
        // lower-case form of its field name.
        COAL_DUST = IndustrialContent.item("coal_dust", Item::new, new Item.Properties());
        DIAMOND_DUST = IndustrialContent.item("diamond_dust", Item::new, new Item.Properties());
        ENERGIUM_DUST = IndustrialContent.item("energium_dust", Item::new, new Item.Properties());
        CARBON_FIBRE = IndustrialContent.item("carbon_fibre", Item::new, new Item.Properties());
        CARBON_MESH = IndustrialContent.item("carbon_mesh", Item::new, new Item.Properties());
        CARBON_PLATE = IndustrialContent.item("carbon_plate", Item::new, new Item.Properties());
        BRONZE_PLATE         = IndustrialContent.item("bronze_plate", Item::new, new Item.Properties());
        MIXED_METAL_INGOT    = IndustrialContent.item("mixed_metal_ingot", Item::new, new Item.Properties());
        ADVANCED_ALLOY       = IndustrialContent.item("advanced_alloy", Item::new, new Item.Properties());
        ADVANCED_CIRCUIT     = IndustrialContent.item("advanced_circuit", Item::new, new Item.Properties());
        // Built through a lambda rather than Item::new because ElectricItem needs three extra
        // constructor values alongside the properties.
        ENERGY_CRYSTAL = IndustrialContent.item("energy_crystal",
                p -> new ElectricItem(p, 1_000_000, 3, 2048), new Item.Properties());

        // All three upgrades are the same UpgradeItem class, told apart only by their
        // UpgradeItem.Type constant.
        OVERCLOCKER_UPGRADE     = IndustrialContent.item("overclocker_upgrade",
                p -> new UpgradeItem(p, UpgradeItem.Type.OVERCLOCKER), new Item.Properties());
        TRANSFORMER_UPGRADE     = IndustrialContent.item("transformer_upgrade",
                p -> new UpgradeItem(p, UpgradeItem.Type.TRANSFORMER), new Item.Properties());
        ENERGY_STORAGE_UPGRADE  = IndustrialContent.item("energy_storage_upgrade",
                p -> new UpgradeItem(p, UpgradeItem.Type.ENERGY_STORAGE), new Item.Properties());

        // Mining drill: iron-tier harvest gate, pickaxe and shovel blocks.
        MINING_DRILL = IndustrialContent.item("mining_drill", p ->
                        new ElectricToolItem(
                                ElectricToolItem.withTool(p, ElectricToolItem.tool(
                                        BlockTags.INCORRECT_FOR_IRON_TOOL, 8.0F,
                                        BlockTags.MINEABLE_WITH_PICKAXE,
                                        BlockTags.MINEABLE_WITH_SHOVEL)),
                                30_000, 1, 100, 50),
                new Item.Properties());

        // Diamond drill: same battery as MINING_DRILL, faster (16.0),
        // diamond-tier harvest gate.
        DIAMOND_DRILL = IndustrialContent.item("diamond_drill", p ->
                        new DiamondDrillItem(
                                ElectricToolItem.withTool(p, ElectricToolItem.tool(
                                        BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 16.0F,
                                        BlockTags.MINEABLE_WITH_PICKAXE,
                                        BlockTags.MINEABLE_WITH_SHOVEL)),
                                30_000, 1, 100, 80),
                new Item.Properties());

        // Chainsaw: same battery as the mining drill, for axe, leaves and
        // wool blocks.
        CHAINSAW = IndustrialContent.item("chainsaw", p ->
                        new ElectricToolItem(
                                ElectricToolItem.withTool(p, ElectricToolItem.tool(
                                        BlockTags.INCORRECT_FOR_IRON_TOOL, 12.0F,
                                        BlockTags.MINEABLE_WITH_AXE,
                                        BlockTags.LEAVES,
                                        BlockTags.WOOL)),
                                30_000, 1, 100, 50),
                new Item.Properties());

        // The casing uses the machine properties; glass fibre cable uses a
        // glass block profile.
        ADVANCED_MACHINE_CASING = IndustrialContent.block(
                "advanced_machine_casing", Block::new, machine);
        // The HV cable takes the caller's cable properties, unlike the glass fibre cable below.
        HV_CABLE = IndustrialContent.block("hv_cable", properties -> new CableBlock(properties, CableBlock.Type.HV), cable);
        // noOcclusion keeps the cable from hiding the faces of neighbouring blocks, and the low
        // 0.2 strength makes it quick to break.
        GLASS_FIBRE_CABLE = IndustrialContent.block("glass_fibre_cable", properties ->
                        new CableBlock(properties, CableBlock.Type.GLASS_FIBRE),
                BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(0.2F)
                        .sound(SoundType.GLASS).noOcclusion());

        // The LV transformer has a wooden casing; the other machines use the
        // machine properties.
        BlockBehaviour.Properties wood = BlockBehaviour.Properties.of()
                .mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD);
        // All machine blocks are registered before any block entity type below, because each
        // blockEntity call is passed the block field, which would still be null if the order were
        // swapped.
        CESU = IndustrialContent.block("cesu",
                p -> new MachineBlock(p, MachineKind.CESU), machine);
        MFE = IndustrialContent.block("mfe",
                p -> new MachineBlock(p, MachineKind.MFE), machine);
        // Only this machine uses the local wood properties built just above.
        LV_TRANSFORMER = IndustrialContent.block("lv_transformer",
                p -> new MachineBlock(p, MachineKind.LV_TRANSFORMER), wood);
        MV_TRANSFORMER = IndustrialContent.block("mv_transformer",
                p -> new MachineBlock(p, MachineKind.MV_TRANSFORMER), machine);
        HV_TRANSFORMER = IndustrialContent.block("hv_transformer",
                p -> new MachineBlock(p, MachineKind.HV_TRANSFORMER), machine);
        // Each blockEntity call binds a MachineKind, a block entity constructor and the matching
        // block, and stores the result in a field on IndustrialContent rather than here.
        IndustrialContent.CESU_BE = IndustrialContent.blockEntity(MachineKind.CESU,
                CesuBlockEntity::new, CESU);
        IndustrialContent.MFE_BE = IndustrialContent.blockEntity(MachineKind.MFE,
                MfeBlockEntity::new, MFE);
        // The three transformers share TransformerBlockEntity and differ only in the factory
        // reference passed: lv, mv or hv.
        IndustrialContent.LV_TRANSFORMER_BE = IndustrialContent.blockEntity(MachineKind.LV_TRANSFORMER,
                TransformerBlockEntity::lv, LV_TRANSFORMER);
        IndustrialContent.MV_TRANSFORMER_BE = IndustrialContent.blockEntity(MachineKind.MV_TRANSFORMER,
                TransformerBlockEntity::mv, MV_TRANSFORMER);
        IndustrialContent.HV_TRANSFORMER_BE = IndustrialContent.blockEntity(MachineKind.HV_TRANSFORMER,
                TransformerBlockEntity::hv, HV_TRANSFORMER);

    }
}
