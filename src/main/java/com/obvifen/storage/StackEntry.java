/*
 * Pairs an item type with a long count for saving and networking, and supplies helpers that turn
 * working ItemStacks into count-1 templates and back. key drops the count, so stacks that differ
 * only in amount share one map key, and stack puts a count back on.
 */
package com.obvifen.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Пара «предмет × количество» для сохранения/сети. Тип хранится через
 * {@link ItemStackTemplate}, количество — {@code long}.
 */
public record StackEntry(ItemStackTemplate key, long count) {

    public static final Codec<StackEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ItemStackTemplate.CODEC.fieldOf("item").forGetter(StackEntry::key),
            Codec.LONG.fieldOf("count").forGetter(StackEntry::count))
            .apply(instance, StackEntry::new));

    /**
     * VAR_LONG keeps small counts short on the wire while allowing totals beyond the int range.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StackEntry> STREAM_CODEC = StreamCodec.composite(
            ItemStackTemplate.STREAM_CODEC, StackEntry::key,
            ByteBufCodecs.VAR_LONG, StackEntry::count,
            StackEntry::new);

    public static final StreamCodec<RegistryFriendlyByteBuf, List<StackEntry>> LIST_STREAM_CODEC =
            STREAM_CODEC.apply(ByteBufCodecs.list());

    /** Ключ из рабочего стека: те же предмет+компоненты, количество сброшено в 1. */
    public static ItemStackTemplate key(ItemStack stack) {
        // fromNonEmptyStack expects a non-empty stack, which is why Pattern skips empty inputs and
        // byproducts before calling this.
        return ItemStackTemplate.fromNonEmptyStack(stack).withCount(1);
    }

    /** Рабочий стек из ключа с нужным количеством. */
    public static ItemStack stack(ItemStackTemplate key, int count) {
        // The count is an int and is not checked against maxStackSize here, so callers holding
        // long totals must narrow or split them first.
        ItemStack stack = key.create();
        stack.setCount(count);
        return stack;
    }

    public static int maxStackSize(ItemStackTemplate key) {
        // Builds a throwaway stack only to read its stack limit.
        return key.create().getMaxStackSize();
    }
}
