/*
 * Creates the electric equipment: one chargeable crystal item, thirteen armor pieces, the MFSU
 * block and its block entity type, and the event listeners for armor damage and the diamond drill.
 * Each armor piece goes through the armor helper, which picks the item rarity from the kind and
 * passes the slot, asset name, capacity, tier and transfer values on to ElectricArmorItem. The
 * fields stay null until register runs. Register also adds event listeners, so calling it more
 * than once would attach each listener again.
 */
package com.obvifen.industrial;

import com.obvifen.industrial.block.MachineBlock;
import com.obvifen.industrial.blockentity.MfsuBlockEntity;
import com.obvifen.industrial.item.DiamondDrillItem;
import com.obvifen.industrial.item.ElectricArmorItem;
import com.obvifen.industrial.item.ElectricItem;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Electric armor content: lapotron crystal, electric armor, MFSU and the diamond drill hooks. */
public final class ElectricArmorContent {
    private ElectricArmorContent() {}

    /**
     * Rarity depends only on the kind: QUANTUM gives EPIC, NANO gives RARE, and GOGGLES, BATPACK
     * and JETPACK fall through to COMMON. So QUANTUM_BOOTS are EPIC, while ENERGY_PACK stays
     * COMMON even though its capacity value of 2_000_000 is twice that of a nano piece.
     */
    private static ElectricArmorItem armor(String name, ElectricArmorItem.Kind kind,
            EquipmentSlot slot, String asset, int capacity, int tier, int transfer) {
        return IndustrialContent.item(name, p -> new ElectricArmorItem(
                        p, kind, slot, asset, capacity, tier, transfer),
                new Item.Properties().rarity(kind == ElectricArmorItem.Kind.QUANTUM
                        ? Rarity.EPIC
                        : kind == ElectricArmorItem.Kind.NANO ? Rarity.RARE : Rarity.COMMON));
    }

    public static ElectricItem LAPOTRON_CRYSTAL;

    public static ElectricArmorItem NIGHTVISION_GOGGLES;
    public static ElectricArmorItem NANO_HELMET;
    public static ElectricArmorItem NANO_CHESTPLATE;
    public static ElectricArmorItem NANO_LEGGINGS;
    public static ElectricArmorItem NANO_BOOTS;
    public static ElectricArmorItem QUANTUM_HELMET;
    public static ElectricArmorItem QUANTUM_CHESTPLATE;
    public static ElectricArmorItem QUANTUM_LEGGINGS;
    public static ElectricArmorItem QUANTUM_BOOTS;
    public static ElectricArmorItem BATPACK;
    public static ElectricArmorItem ADVANCED_BATPACK;
    public static ElectricArmorItem ENERGY_PACK;
    public static ElectricArmorItem ELECTRIC_JETPACK;

    public static MachineBlock MFSU;
    public static BlockEntityType<MfsuBlockEntity> MFSU_BE;

    static void register(BlockBehaviour.Properties metal) {
        LAPOTRON_CRYSTAL = IndustrialContent.item("lapotron_crystal",
                p -> new ElectricItem(p, 10_000_000, 4, 8192),
                new Item.Properties().rarity(Rarity.RARE));

        NIGHTVISION_GOGGLES = armor("nightvision_goggles", ElectricArmorItem.Kind.GOGGLES,
                EquipmentSlot.HEAD, "nightvision_goggles", 200_000, 2, 200);
        // All four nano pieces share the asset "nano" and the values 1_000_000, 3 and 1600, and
        // differ only in registered name and slot. The quantum set below follows the same pattern
        // with "quantum" and 10_000_000, 4 and 12_000.
        NANO_HELMET = armor("nano_helmet", ElectricArmorItem.Kind.NANO,
                EquipmentSlot.HEAD, "nano", 1_000_000, 3, 1600);
        NANO_CHESTPLATE = armor("nano_chestplate", ElectricArmorItem.Kind.NANO,
                EquipmentSlot.CHEST, "nano", 1_000_000, 3, 1600);
        NANO_LEGGINGS = armor("nano_leggings", ElectricArmorItem.Kind.NANO,
                EquipmentSlot.LEGS, "nano", 1_000_000, 3, 1600);
        NANO_BOOTS = armor("nano_boots", ElectricArmorItem.Kind.NANO,
                EquipmentSlot.FEET, "nano", 1_000_000, 3, 1600);
        QUANTUM_HELMET = armor("quantum_helmet", ElectricArmorItem.Kind.QUANTUM,
                EquipmentSlot.HEAD, "quantum", 10_000_000, 4, 12_000);
        QUANTUM_CHESTPLATE = armor("quantum_chestplate", ElectricArmorItem.Kind.QUANTUM,
                EquipmentSlot.CHEST, "quantum", 10_000_000, 4, 12_000);
        QUANTUM_LEGGINGS = armor("quantum_leggings", ElectricArmorItem.Kind.QUANTUM,
                EquipmentSlot.LEGS, "quantum", 10_000_000, 4, 12_000);
        QUANTUM_BOOTS = armor("quantum_boots", ElectricArmorItem.Kind.QUANTUM,
                EquipmentSlot.FEET, "quantum", 10_000_000, 4, 12_000);
        // Every pack and the jetpack use the CHEST slot. The three BATPACK-kind items differ only
        // in name, asset and values, rising from 60_000/1/100 to 2_000_000/3/2048, and the jetpack
        // alone uses Kind.JETPACK.
        BATPACK = armor("batpack", ElectricArmorItem.Kind.BATPACK,
                EquipmentSlot.CHEST, "batpack", 60_000, 1, 100);
        ADVANCED_BATPACK = armor("advanced_batpack", ElectricArmorItem.Kind.BATPACK,
                EquipmentSlot.CHEST, "advanced_batpack", 600_000, 2, 512);
        ENERGY_PACK = armor("energy_pack", ElectricArmorItem.Kind.BATPACK,
                EquipmentSlot.CHEST, "energy_pack", 2_000_000, 3, 2048);
        ELECTRIC_JETPACK = armor("electric_jetpack", ElectricArmorItem.Kind.JETPACK,
                EquipmentSlot.CHEST, "electric_jetpack", 30_000, 1, 100);

        MFSU = IndustrialContent.block("mfsu", p -> new MachineBlock(p, MachineKind.MFSU), metal);
        // MFSU must be assigned on the line above, because it is passed in as the block for this
        // block entity type.
        MFSU_BE = IndustrialContent.blockEntity(MachineKind.MFSU, MfsuBlockEntity::new, MFSU);

        // Armor damage handling; the diamond drill remembers which face was hit.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(ArmorEvents::allowDamage);
        // The callback fires on both sides, so the isClientSide check records the hit face only on
        // the server. Returning PASS lets vanilla handling and any other listeners continue, so
        // the hit still goes on to start breaking the block.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, dir) -> {
            if (!level.isClientSide()) DiamondDrillItem.rememberFace(player, dir);
            return InteractionResult.PASS;
        });
        // After a block is broken, let the diamond drill handle the follow-up.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, be) ->
                DiamondDrillItem.afterBreak(level, player, pos, state));

        // Network payloads are set up here as well, so they exist only once this method has
        // run.
        IndustrialPayloads.register();
    }
}
