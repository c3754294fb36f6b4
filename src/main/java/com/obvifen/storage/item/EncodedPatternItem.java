/*
 * Shows an encoded pattern item by reading the Pattern held in the stack's PATTERN component. With
 * a pattern, the name is built from the pattern output's name, and the tooltip lists a processing
 * marker, the output count and name, each byproduct and each ingredient count. A stack without the
 * component keeps the plain item name and gets no tooltip lines.
 */
package com.obvifen.storage.item;

import com.obvifen.storage.Pattern;
import com.obvifen.storage.StorageContent;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * An encoded pattern. The pattern itself lives in the
 * {@link StorageContent#PATTERN} component.
 */
public class EncodedPatternItem extends Item {

    public EncodedPatternItem(Properties properties) {
        // The stack size is forced to one, whatever the passed properties say.
        super(properties.stacksTo(1));
    }

    /** The pattern this item carries, or null if it has none. */
    public static Pattern pattern(ItemStack stack) {
        // A stack without the component gives null, and both display methods check for that before
        // using the pattern.
        return stack.get(StorageContent.PATTERN);
    }

    @Override
    public Component getName(ItemStack stack) {
        Pattern pattern = pattern(stack);
        return pattern == null
                ? super.getName(stack)
                : Component.translatable("item.obvifen.encoded_pattern.of", pattern.output().getHoverName());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        Pattern pattern = pattern(stack);
        if (pattern == null) return;

        // Processing patterns get an extra gold line ahead of the output line.
        if (pattern.processing()) {
            tooltip.accept(Component.translatable("tooltip.obvifen.pattern_processing").withStyle(ChatFormatting.GOLD));
        }
        tooltip.accept(Component.translatable("tooltip.obvifen.pattern_makes", pattern.output().getCount(), pattern.output().getHoverName())
                .withStyle(ChatFormatting.GREEN));
        for (ItemStack byproduct : pattern.byproducts()) {
            tooltip.accept(Component.literal("  + " + byproduct.getCount() + " x ").append(byproduct.getHoverName())
                    .withStyle(ChatFormatting.DARK_GREEN));
        }
        // Ingredients map keys to counts; each key is turned into a stack only to read its display
        // name.
        pattern.ingredients().forEach((key, count) -> tooltip.accept(
                Component.literal("  " + count + " x ").append(key.create().getHoverName()).withStyle(ChatFormatting.GRAY)));
    }
}
