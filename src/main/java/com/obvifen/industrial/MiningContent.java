/*
 * Registers the mining content: a data component that stores a GlobalPos, the mining pipe block,
 * four machine blocks with their block entity types, and four items. Every field is a public
 * static slot that stays null until register fills it, so nothing may read them before register
 * has run. Each machine block is created with a MachineKind, and the matching block entity type is
 * registered afterwards under the same kind. The block entity type also receives that block
 * object. The machine blocks share the metal properties passed in by the caller, while the pipe
 * and the items build their own.
 */
package com.obvifen.industrial;

import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.block.MiningPipeBlock;
import com.obvifen.industrial.blockentity.CropHarvesterBlockEntity;
import com.obvifen.industrial.blockentity.MinerBlockEntity;
import com.obvifen.industrial.blockentity.TeleporterBlockEntity;
import com.obvifen.industrial.blockentity.TeslaCoilBlockEntity;
import com.obvifen.industrial.item.FrequencyTransmitterItem;
import com.obvifen.industrial.item.MiningLaserItem;
import com.obvifen.industrial.item.OreScannerItem;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * Mining registry: ore scanners, mining tools, the mining pipe and the four machines —
 * miner, crop harvester, Tesla coil and teleporter.
 */
public final class MiningContent {

    /**
     * Static holder for the mining registrations. The fields stay null until register runs.
     */
    private MiningContent() {}

    /**
     * Component type for a GlobalPos, that is a dimension plus a block position; set by register
     * under the id "teleporter_link".
     */
    public static DataComponentType<GlobalPos> LINK;

    public static MiningPipeBlock   MINING_PIPE;
    public static MachineBlock      MINER, CROP_HARVESTER, TESLA_COIL, TELEPORTER;
    public static BlockEntityType<MinerBlockEntity>         MINER_BE;
    public static BlockEntityType<CropHarvesterBlockEntity> CROP_HARVESTER_BE;
    public static BlockEntityType<TeslaCoilBlockEntity>     TESLA_COIL_BE;
    public static BlockEntityType<TeleporterBlockEntity>    TELEPORTER_BE;

    /**
     * The two scanners are the same item class and differ only in the constructor numbers given in
     * register.
     */
    public static Item OD_SCANNER, OV_SCANNER, MINING_LASER, FREQUENCY_TRANSMITTER;

    static void register(BlockBehaviour.Properties metal) {
        // persistent makes the value save with whatever carries the component, and
        // networkSynchronized sends it to clients as well; both codecs come from GlobalPos.
        LINK = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                IndustrialContent.id("teleporter_link"),
                DataComponentType.<GlobalPos>builder()
                        .persistent(GlobalPos.CODEC)
                        .networkSynchronized(GlobalPos.STREAM_CODEC)
                        .build());

        // The pipe does not use the shared metal properties: it is softer at strength 1.0, and
        // noOcclusion stops it hiding the faces of neighbouring blocks.
        MINING_PIPE = IndustrialContent.block("mining_pipe", MiningPipeBlock::new, BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL).strength(1.0f).sound(SoundType.METAL).noOcclusion());

        // ── Machine blocks ────────────────────────────────────────────────────────
        MINER           = IndustrialContent.block("miner",           p -> new MachineBlock(p, MachineKind.MINER), metal);
        CROP_HARVESTER  = IndustrialContent.block("crop_harvester",  p -> new MachineBlock(p, MachineKind.CROP_HARVESTER), metal);
        TESLA_COIL      = IndustrialContent.block("tesla_coil",      p -> new MachineBlock(p, MachineKind.TESLA_COIL), metal);
        TELEPORTER      = IndustrialContent.block("teleporter",      p -> new MachineBlock(p, MachineKind.TELEPORTER), metal);

        // MachineBlock.newBlockEntity and getTicker look up the type by the block's MachineKind,
        // so the kind given here must be the same one given to the block above. The block must
        // also already exist, because it is passed in as the type's block.
        MINER_BE          = IndustrialContent.blockEntity(MachineKind.MINER,          MinerBlockEntity::new,          MINER);
        CROP_HARVESTER_BE = IndustrialContent.blockEntity(MachineKind.CROP_HARVESTER, CropHarvesterBlockEntity::new, CROP_HARVESTER);
        TESLA_COIL_BE     = IndustrialContent.blockEntity(MachineKind.TESLA_COIL,     TeslaCoilBlockEntity::new,     TESLA_COIL);
        TELEPORTER_BE     = IndustrialContent.blockEntity(MachineKind.TELEPORTER,     TeleporterBlockEntity::new,    TELEPORTER);

        // ── Items ─────────────────────────────────────────────────────────────────
        OD_SCANNER = IndustrialContent.item("od_scanner",
                p -> new OreScannerItem(p, 100_000, 1, 4, 50), new Item.Properties());
        // Same item class as OD_SCANNER; only the four numeric arguments change.
        OV_SCANNER = IndustrialContent.item("ov_scanner",
                p -> new OreScannerItem(p, 1_000_000, 2, 8, 250), new Item.Properties());
        // Laser and transmitter take default item properties and their plain constructors.
        MINING_LASER = IndustrialContent.item("mining_laser", MiningLaserItem::new, new Item.Properties());
        FREQUENCY_TRANSMITTER = IndustrialContent.item("frequency_transmitter",
                FrequencyTransmitterItem::new, new Item.Properties());
    }
}
