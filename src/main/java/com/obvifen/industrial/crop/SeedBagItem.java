/*
 * Seed bag whose display comes entirely from its CROP_DATA component. A bag with data is named
 * after its species, lists growth, gain and resistance only once scanned, otherwise shows an
 * unscanned line, and always shows the species tier. A bag without the component keeps the default
 * name and adds no tooltip lines.
 */
package com.obvifen.industrial.crop;

import com.obvifen.industrial.CropContent;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public class SeedBagItem extends Item {

    public SeedBagItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        CropData data = stack.get(CropContent.CROP_DATA);
        // Bags without crop data fall back to the default item name.
        if (data == null) return super.getName(stack);
        return Component.translatable("item.obvifen.seed_bag.named",
                Component.translatable(data.type().translationKey()));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        CropData data = stack.get(CropContent.CROP_DATA);
        if (data == null) return;
        // Stats stay hidden until a cropnalyzer has set the scan flag.
        if (data.scanned()) {
            tooltip.accept(Component.translatable("tooltip.obvifen.crop.stats",
                    data.growth(), data.gain(), data.resistance()).withStyle(ChatFormatting.GREEN));
        } else {
            tooltip.accept(Component.translatable("tooltip.obvifen.crop.unscanned")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        // Tier is shown whether or not the bag has been scanned.
        tooltip.accept(Component.translatable("tooltip.obvifen.crop.tier", data.type().tier)
                .withStyle(ChatFormatting.GRAY));
    }
}
