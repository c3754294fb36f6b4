/*
 * Injects at the start of LivingEntity.onEquipItem and cancels it when the old and new stacks hold
 * the same electric item. A stack swapped for one of the same item with different data then skips
 * the equip handling.
 */
package com.obvifen.mixin;

import com.obvifen.industrial.item.ElectricItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Замена электрического предмета тем же предметом (например, с другим зарядом)
 * не считается сменой экипировки.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityEquipMixin {

    @Inject(method = "onEquipItem", at = @At("HEAD"), cancellable = true)
    private void obvifen$skipChargeChange(EquipmentSlot slot, ItemStack oldItem,
                                            ItemStack newItem, CallbackInfo ci) {
        // An empty old stack goes on to the normal handling, so equipping into an empty slot is
        // unaffected; stacks of different items also pass through.
        if (!oldItem.isEmpty() && oldItem.getItem() == newItem.getItem()
                && newItem.getItem() instanceof ElectricItem) {
            ci.cancel();
        }
    }
}
