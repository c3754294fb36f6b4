// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    /** One saved slot: its index and its stack. */
    private record SlotStack(int slot, ItemStack stack) {
        static final Codec<SlotStack> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("Slot").forGetter(SlotStack::slot),
                ItemStack.CODEC.fieldOf("Item").forGetter(SlotStack::stack)
        ).apply(i, SlotStack::new));
    }

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0
                ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    /** Writes the non-empty slots as an "Items" list of slot and stack. */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        ValueOutput.TypedOutputList<SlotStack> list = output.list("Items", SlotStack.CODEC);
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty()) list.add(new SlotStack(i, stack));
        }
    }

    /** Fills the slots named in the "Items" list; slots outside the list's range are ignored. */
    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (SlotStack saved : input.listOrEmpty("Items", SlotStack.CODEC)) {
            if (saved.slot() >= 0 && saved.slot() < items.size()) items.set(saved.slot(), saved.stack());
        }
    }
}
