/*
 * Creates the crop-farming content and the metal former in one static register call, and publishes
 * each result through a public static field that stays null until that call has run. A persistent,
 * network-synchronized data component comes first, then the crop sticks block and its block entity
 * type, three items, and last the metal former block and its block entity type. The caller
 * supplies the block properties for the metal former as the metal argument.
 */
package com.obvifen.industrial;

import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.blockentity.MetalFormerBlockEntity;
import com.obvifen.industrial.crop.CropBlock;
import com.obvifen.industrial.crop.CropBlockEntity;
import com.obvifen.industrial.crop.CropData;
import com.obvifen.industrial.crop.CropnalyzerItem;
import com.obvifen.industrial.crop.SeedBagItem;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Crop farming, the seed bag, cropnalyzer, fertilizer and the metal former. */
public final class CropContent {
    private CropContent() {}

    public static DataComponentType<CropData> CROP_DATA;

    public static CropBlock CROP_STICKS;
    public static BlockEntityType<CropBlockEntity> CROP_BE;

    public static Item SEED_BAG;
    public static Item CROPNALYZER;
    public static Item FERTILIZER;

    public static MachineBlock METAL_FORMER;
    public static BlockEntityType<MetalFormerBlockEntity> METAL_FORMER_BE;

    static void register(BlockBehaviour.Properties metal) {
        // Persistent means CropData is saved with its holder through CODEC, and
        // network-synchronized means STREAM_CODEC sends it to clients, so both codecs must handle
        // every CropData value.
        CROP_DATA = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                IndustrialContent.id("crop_data"),
                DataComponentType.<CropData>builder()
                        .persistent(CropData.CODEC)
                        .networkSynchronized(CropData.STREAM_CODEC)
                        .build());

        // With no collision, instant breaking and PushReaction.DESTROY, players walk through the
        // sticks, and a piston destroys them instead of moving them.
        CROP_STICKS = IndustrialContent.block("crop_sticks", CropBlock::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).noCollision()
                        .instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY));
        // CROP_STICKS must already be assigned here, because Set.of rejects null and running this
        // before the block line would throw.
        CROP_BE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
                IndustrialContent.id("crop"),
                new BlockEntityType<>(CropBlockEntity::new, Set.of(CROP_STICKS)));

        SEED_BAG = IndustrialContent.item("seed_bag", SeedBagItem::new, new Item.Properties());
        CROPNALYZER = IndustrialContent.item("cropnalyzer", CropnalyzerItem::new,
                new Item.Properties());
        // SEED_BAG and CROPNALYZER have their own item classes, while FERTILIZER is a plain Item
        // with no behaviour of its own.
        FERTILIZER = IndustrialContent.item("fertilizer", Item::new, new Item.Properties());

        METAL_FORMER = IndustrialContent.block("metal_former",
                p -> new MachineBlock(p, MachineKind.METAL_FORMER), metal);
        // Takes the METAL_FORMER block assigned just above, so these two steps must stay in this
        // order.
        METAL_FORMER_BE = IndustrialContent.blockEntity(MachineKind.METAL_FORMER,
                MetalFormerBlockEntity::new, METAL_FORMER);
    }
}
