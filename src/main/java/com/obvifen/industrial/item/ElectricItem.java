/*
 * Keeps an electric item's charge as an int in the stack's ENERGY data component, and moves energy
 * through static helpers that work on any stack. charge and discharge check the item type, a stack
 * size of one and the tier. They then clamp the amount by free room or stored charge and by the
 * per-call limit, and they write only when not simulating. The stored value also drives the
 * always-visible bar and the tooltip.
 */
package com.obvifen.industrial.item;

import com.obvifen.industrial.IndustrialContent;
import com.obvifen.industrial.energy.EnergyTier;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * An item whose charge lives in a custom data component (IndustrialContent.ENERGY),
 * whose bar is relative to its own capacity, and whose exchange is gated by its
 * own tier + per-call limit.
 */
public class ElectricItem extends Item {

    private final int capacity;  // max EU held
    private final int tier;      // only charge/discharge from chargers/sources of tier >= this
    private final int transferLimit; // max EU per operation call

    public ElectricItem(Properties properties, int capacity, int tier, int transferLimit) {
        // Charge is kept per stack, so the stack size is forced to one; charge and discharge also
        // refuse any stack whose count is not one.
        super(properties.stacksTo(1));
        this.capacity = capacity;
        this.tier = tier;
        this.transferLimit = transferLimit;
    }

    public int capacity() {
        return capacity;
    }

    public int tier() {
        return tier;
    }

    public int transferLimit() {
        return transferLimit;
    }

    // ---- storage primitives ----

    public static int getCharge(ItemStack stack) {
        // A stack that never had its charge set has no component and reads as 0.
        Integer stored = stack.get(IndustrialContent.ENERGY);
        return stored == null ? 0 : stored;
    }

    public static void setCharge(ItemStack stack, int charge) {
        // Negative values are floored to 0, but there is no upper clamp here; charge keeps within
        // capacity through its room check.
        stack.set(IndustrialContent.ENERGY, Math.max(0, charge));
    }

    /** Add charge. Returns EU actually accepted. */
    public static int charge(ItemStack stack, double amount, int sourceTier, boolean simulate) {
        if (!(stack.getItem() instanceof ElectricItem electric) || stack.getCount() != 1) {
            return 0;
        }
        if (electric.tier > sourceTier) {
            return 0; // can only charge items at or below charger's tier
        }
        int room = electric.capacity - getCharge(stack);
        // The accepted amount is the smallest of the request, the free room and the transfer
        // limit, truncated to int. Capacity 1000, charge 990, amount 50.7 and limit 32 give room
        // 10, so 10 is accepted. A full item or a non-positive request returns 0 below.
        int accept = (int) Math.min(Math.min(amount, room), electric.transferLimit);
        if (accept <= 0) {
            return 0;
        }
        // With simulate set, the same amount is returned without changing the stack, so a caller
        // can ask first how much would fit.
        if (!simulate) {
            setCharge(stack, getCharge(stack) + accept);
        }
        return accept;
    }

    /** Remove charge. Returns EU actually given out. */
    public static int discharge(ItemStack stack, double amount, int requestTier, boolean simulate) {
        if (!(stack.getItem() instanceof ElectricItem electric) || stack.getCount() != 1) {
            return 0;
        }
        if (electric.tier > requestTier) {
            return 0;
        }
        // This uses the same clamping as charge, bounded by stored charge instead of free room:
        // charge 20, amount 100 and limit 32 extract 20.
        int extract = (int) Math.min(Math.min(amount, getCharge(stack)), electric.transferLimit);
        if (extract <= 0) {
            return 0;
        }
        if (!simulate) {
            setCharge(stack, getCharge(stack) - extract);
        }
        return extract;
    }

    /** A fresh, fully-charged copy. */
    public ItemStack charged() {
        ItemStack stack = new ItemStack(this);
        setCharge(stack, capacity);
        return stack;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The bar is 13 pixels at full charge: 150 of 300 gives round(6.5) = 7.
        return Math.round(13f * getCharge(stack) / capacity);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x3cd03c;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display,
                                Consumer<Component> tooltipAdder,
                                TooltipFlag flag) {
        tooltipAdder.accept(Component.literal(getCharge(stack) + " / " + capacity + " EU")
                .withStyle(ChatFormatting.GRAY));
        tooltipAdder.accept(Component.translatable("tooltip.obvifen.tier",
                        EnergyTier.name(tier))
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
