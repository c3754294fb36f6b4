package com.obvifen.barter;

import com.obvifen.util.Text;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/**
 * Display items for the barter menus: buttons, labels and the filler around them. Names and lore
 * use the legacy & codes of {@link Text#of}.
 */
final class Gui {

    private Gui() {}

    static ItemStack button(Item icon, String name, String... lore) {
        return named(new ItemStack(icon), name, lore);
    }

    /** A single copy of the template; an empty template stays empty. */
    static ItemStack label(ItemStack template, String name, String... lore) {
        if (template.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return named(template.copyWithCount(1), name, lore);
    }

    /** Puts a blank-named pane into every slot that is still empty. */
    static void fill(Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).isEmpty()) {
                ItemStack pane = new ItemStack(Items.GLASS_PANE);
                pane.set(DataComponents.CUSTOM_NAME, Component.empty());
                container.setItem(i, pane);
            }
        }
    }

    private static ItemStack named(ItemStack stack, String name, String... lore) {
        stack.set(DataComponents.CUSTOM_NAME, Text.of(name));
        if (lore.length > 0) {
            List<Component> lines = new ArrayList<>();
            for (String line : lore) {
                lines.add(Text.of(line));
            }
            stack.set(DataComponents.LORE, new ItemLore(lines));
        }
        return stack;
    }
}
