package com.obvifen.industrial;

import com.obvifen.industrial.item.ElectricArmorItem;
import com.obvifen.industrial.item.ElectricItem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Damage hook for electric armor: when a living entity is about to be hurt,
 * every charged armor piece absorbs its share of the incoming damage and pays
 * for it with charge. The original hit is cancelled whenever anything was
 * absorbed, and the remainder is reapplied with this hook disabled.
 */
public final class ArmorEvents {

    /**
     * Charge is drawn slot by slot in this order, so when charge runs short the earlier slots are
     * the ones that still absorb.
     */
    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };
    /**
     * Set only while the remainder is being reapplied: hurtServer calls back into this hook, and
     * the flag lets that nested hit through unchanged.
     */
    private static final ThreadLocal<Boolean> REAPPLYING = ThreadLocal.withInitial(() -> false);

    private ArmorEvents() {}

    /**
     * Returns true to let the hit proceed as is, false to cancel it.
     */
    public static boolean allowDamage(LivingEntity entity, DamageSource source, float amount) {
        if (REAPPLYING.get() || amount <= 0 || !(entity.level() instanceof ServerLevel level)) return true;
        // Armor-bypassing hits: only fall damage can be stopped, by charged electric boots.
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            // Charged electric boots cancel the whole fall damage.
            if (source.is(DamageTypeTags.IS_FALL)) {
                ItemStack boots = entity.getItemBySlot(EquipmentSlot.FEET);
                if (boots.getItem() instanceof ElectricArmorItem armor && !(armor.absorption() <= 0)) {
                    // Fall protection costs a quarter of the normal rate, e.g. 8 damage at 100 per
                    // damage costs ceil(8 * 100 / 4) = 200.
                    int cost = (int) Math.ceil(amount * armor.energyPerDamage() / 4.0);
                    if (ElectricItem.getCharge(boots) >= cost) {
                        ElectricItem.setCharge(boots, ElectricItem.getCharge(boots) - cost);
                        return false; // cancel the full fall damage
                    }
                }
            }
            // Every other armor-bypassing hit, and a fall the boots cannot pay for, passes
            // untouched.
            return true;
        }
        double absorbedRatio = 0;
        for (EquipmentSlot slot : ARMOR) {
            ItemStack stack = entity.getItemBySlot(slot);
            if (!(stack.getItem() instanceof ElectricArmorItem armor) || armor.absorptionRatio() <= 0) continue;
            double slotAbsorption = armor.absorptionRatio() * armor.absorption();
            // E.g. 10 damage, absorptionRatio 0.4, absorption 0.9 gives 0.36; at 50 per damage it
            // costs ceil(10 * 0.36 * 50) = 180.
            int cost = (int) Math.ceil(amount * slotAbsorption * armor.energyPerDamage());
            // A slot that cannot pay absorbs nothing and keeps its charge, but the other slots
            // still get their turn.
            if (ElectricItem.getCharge(stack) < cost) continue;
            ElectricItem.setCharge(stack, ElectricItem.getCharge(stack) - cost);
            absorbedRatio += slotAbsorption;
        }
        if (absorbedRatio <= 0) return true;
        // A total this close to 1 cancels the hit outright rather than reapplying a tiny
        // remainder. This also covers totals above 1.
        if (absorbedRatio >= 0.999) return false;
        REAPPLYING.set(true);
        try {
            // E.g. 10 damage with 0.36 absorbed reapplies 6.4.
            entity.hurtServer(level, source, (float) (amount * (1.0 - absorbedRatio)));
        } finally {
            // Cleared even if hurtServer throws, so later hits on this thread are not skipped.
            REAPPLYING.set(false);
        }
        return false;
    }
}
