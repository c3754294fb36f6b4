/*
 * Holds one crafting pattern as an immutable record of grid-ordered inputs, a main output, a
 * processing flag and optional byproducts. A Codec handles saved data and a StreamCodec handles
 * network sync. ingredients and results collapse stacks into per-type totals keyed by
 * StackEntry.key, and grid builds a fresh nine-slot grid. Equality is positional and compares
 * stacks by item, components and count.
 */
package com.obvifen.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Рецепт: ингредиенты (порядок сетки) -> основная выдача + флаг processing
 * и дополнительные побочные продукты.
 *
 * Результат МОЖЕТ состоять из нескольких стопок: основная выдача,
 * остальные (byproducts) крафтятся попутно.
 * Если byproducts не заданы, список пуст.
 */
public record Pattern(List<ItemStack> inputs, ItemStack output, boolean processing,
                      List<ItemStack> byproducts) {

    /**
     * Inputs use the optional codec so that empty grid slots survive a round trip and keep their
     * positions. Data that has no processing or byproducts field decodes as false and an empty
     * list.
     */
    public static final Codec<Pattern> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ItemStack.OPTIONAL_CODEC.listOf().fieldOf("inputs").forGetter(Pattern::inputs),
            ItemStack.CODEC.fieldOf("output").forGetter(Pattern::output),
            Codec.BOOL.optionalFieldOf("processing", false).forGetter(Pattern::processing),
            ItemStack.CODEC.listOf().optionalFieldOf("byproducts", List.of()).forGetter(Pattern::byproducts))
            .apply(instance, Pattern::new));

    /**
     * The field order here is the wire order, and unlike the Codec, the stream has no defaults for
     * processing or byproducts.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Pattern> STREAM_CODEC = StreamCodec.composite(
            ItemStack.OPTIONAL_LIST_STREAM_CODEC, Pattern::inputs,
            ItemStack.STREAM_CODEC, Pattern::output,
            ByteBufCodecs.BOOL, Pattern::processing,
            ItemStack.STREAM_CODEC.apply(ByteBufCodecs.list()), Pattern::byproducts,
            Pattern::new);

    /** Удобный конструктор для рецептов без побочных продуктов. */
    public Pattern(List<ItemStack> inputs, ItemStack output) {
        // Also sets processing to false.
        this(inputs, output, false, List.of());
    }

    /** Тип главной выдачи. */
    public ItemStackTemplate outputKey() {
        // StackEntry.key resets the count to 1, so outputs of the same item in different amounts
        // share a key.
        return StackEntry.key(output);
    }

    /** Сколько каждого ингредиента съедает один крафт. */
    public Map<ItemStackTemplate, Long> ingredients() {
        // The insertion-ordered map keeps the order of first appearance. Example: three slots each
        // holding one plank merge into one entry of 3, and empty slots are skipped.
        Map<ItemStackTemplate, Long> map = new LinkedHashMap<>();
        for (ItemStack input : inputs) {
            if (!input.isEmpty()) {
                map.merge(StackEntry.key(input), (long) input.getCount(), Long::sum);
            }
        }
        return map;
    }

    /**
     * Что даёт один крафт: основная выдача + побочные продукты, сгруппированные
     * по типу.
     */
    public Map<ItemStackTemplate, Long> results() {
        Map<ItemStackTemplate, Long> map = new LinkedHashMap<>();
        // The main output goes in first, and a byproduct of the same type adds to it: an output of
        // 4 plus a byproduct of 2 of that item gives 6.
        map.merge(outputKey(), (long) output.getCount(), Long::sum);
        for (ItemStack secondary : byproducts) {
            if (!secondary.isEmpty()) {
                map.merge(StackEntry.key(secondary), (long) secondary.getCount(), Long::sum);
            }
        }
        return map;
    }

    /** 9 слотов сетки (недостающие -> EMPTY), копии ингредиентов. */
    public List<ItemStack> grid() {
        List<ItemStack> grid = new ArrayList<>(9);
        for (int i = 0; i < 9; i++) {
            // Copies let callers mutate the grid without changing the pattern; inputs past the
            // ninth are not included.
            grid.add(i < inputs.size() ? inputs.get(i).copy() : ItemStack.EMPTY);
        }
        return grid;
    }

    @Override
    public boolean equals(Object other) {
        // Slot order matters, so the same stacks in different slots make unequal patterns, and
        // ItemStack.matches also compares counts.
        if (!(other instanceof Pattern pattern) || pattern.processing != processing
                || pattern.inputs.size() != inputs.size()
                || pattern.byproducts.size() != byproducts.size()) {
            return false;
        }
        for (int i = 0; i < inputs.size(); i++) {
            if (!ItemStack.matches(inputs.get(i), pattern.inputs.get(i))) {
                return false;
            }
        }
        for (int i = 0; i < byproducts.size(); i++) {
            if (!ItemStack.matches(byproducts.get(i), pattern.byproducts.get(i))) {
                return false;
            }
        }
        return ItemStack.matches(output, pattern.output);
    }

    @Override
    public int hashCode() {
        // Byproducts are left out of the hash, so patterns that differ only in byproducts share a
        // hash yet compare unequal. Equal patterns still hash alike, since inputs, output and the
        // flag are all compared in equals.
        return ItemStack.hashStackList(inputs) * 31
                + ItemStack.hashItemAndComponents(output) + output.getCount()
                + (processing ? 7 : 0);
    }
}
