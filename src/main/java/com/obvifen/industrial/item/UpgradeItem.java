/*
 * Holds a machine upgrade whose only state is a Type constant; callers read it through type(), and
 * here it picks the tooltip key.
 */
package com.obvifen.industrial.item;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** Machine upgrade modules: overclocker / transformer / energy storage. */
public class UpgradeItem extends Item {

    private final Type type;

    /**
     * Adding a constant needs a matching translation for its tooltip key; otherwise the raw key is
     * shown.
     */
    public enum Type {
        OVERCLOCKER,
        TRANSFORMER,
        ENERGY_STORAGE,
    }

    /**
     * No stack size is forced, so stacking follows the given properties.
     */
    public UpgradeItem(Properties properties, Type type) {
        super(properties);
        this.type = type;
    }

    public Type type() {
        return type;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display,
                                Consumer<Component> tooltipAdder,
                                TooltipFlag flag) {
        // The key comes from the lowercased enum name, for example
        // "tooltip.obvifen.upgrade.energy_storage". Renaming a constant changes its key.
        tooltipAdder.accept(Component.translatable(
                        "tooltip.obvifen.upgrade." + type.name().toLowerCase(Locale.ROOT))
                .withStyle(ChatFormatting.GRAY));
    }
}
