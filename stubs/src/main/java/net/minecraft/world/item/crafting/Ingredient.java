// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;

/** Item ids and item tags ("ns:id" or "#ns:tag") as written in a recipe file; any one matches. */
public final class Ingredient implements Predicate<ItemStack> {
    private final List<String> entries;

    private Ingredient(List<String> entries) {
        this.entries = List.copyOf(entries);
    }

    public static Ingredient of(List<String> entries) {
        return new Ingredient(entries);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        for (String entry : entries) {
            if (entry.startsWith("#")
                    ? stack.is(TagKey.create(Registries.ITEM, Identifier.parse(entry.substring(1))))
                    : Identifier.parse(entry).equals(id)) {
                return true;
            }
        }
        return false;
    }
}
