/*
 * Collects mod items into three static lists and registers one creative tab per list. Callers add
 * items with a stage number, and any stage at or above LATEST_STAGE also puts the item into the
 * "new" list. Each tab reads its list only when it builds its contents, so items added after
 * register() still appear if they are added before the tab is displayed.
 */
package com.obvifen;

import com.obvifen.industrial.item.ElectricItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Три вкладки: индустриал, мобы и «новое» — предметы, добавленные на этапе {@link #LATEST_STAGE} или позже.
 */
public final class ObvifenTabs {

    /** С этого этапа всё новое. */
    public static final int LATEST_STAGE = 11;

    private static final List<Item> INDUSTRIAL = new ArrayList<>();
    private static final List<Item> MOBS = new ArrayList<>();
    private static final List<Item> NEW = new ArrayList<>();

    private ObvifenTabs() {
    }

    /** Индустриал. {@code stage} — когда добавлен; если последний — сам попадает во «Новое». */
    public static void addIndustrial(Item item, int stage) {
        INDUSTRIAL.add(item);
        // Example: stage 11 puts the item in both industrial and new, stage 10 only in industrial.
        if (stage >= LATEST_STAGE) {
            NEW.add(item);
        }
    }

    public static void addMob(Item egg, int stage) {
        MOBS.add(egg);
        if (stage >= LATEST_STAGE) {
            NEW.add(egg);
        }
    }

    public static void register(Supplier<ItemStack> industrialIcon, Supplier<ItemStack> mobIcon) {
        tab("industrial", industrialIcon, INDUSTRIAL);
        tab("mobs", mobIcon, MOBS);
        // The "new" tab uses its most recently added item as icon, or the industrial icon when
        // nothing is new.
        tab("new", () -> NEW.isEmpty() ? industrialIcon.get() : new ItemStack(NEW.getLast()), NEW);
    }

    /**
     * The id gives both the registry path and the title key, e.g. "mobs" becomes obvifen:mobs with
     * title itemGroup.obvifen.mobs.
     */
    private static void tab(String id, Supplier<ItemStack> icon, List<Item> items) {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB,
                Identifier.fromNamespaceAndPath(Obvifen.MOD_ID, id),
                FabricCreativeModeTab.builder()
                        .title(Component.translatable("itemGroup." + Obvifen.MOD_ID + "." + id))
                        .icon(icon)
                        .displayItems((params, output) -> {
                            // The list is read each time the tab's contents are built, in
                            // insertion order.
                            for (Item item : items) {
                                output.accept(item);
                                // электрические предметы ещё и в заряженном виде
                                if (item instanceof ElectricItem electric) {
                                    // So each electric item shows up twice, plain and then
                                    // charged.
                                    output.accept(electric.charged());
                                }
                            }
                        })
                        .build());
    }
}
