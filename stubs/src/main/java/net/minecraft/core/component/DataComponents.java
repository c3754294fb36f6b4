// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;

/** The vanilla components the code and the stand-in read; the plain numbers, name and lore have codecs here. */
public final class DataComponents {
    /**
     * These three load any int through Codec.INT, while the game's codecs limit them: stack size
     * to 1 through 99, max damage to above 0, and damage to 0 or more.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage",
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Integer> DAMAGE = register("damage",
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            DataComponentType.<Component>builder().persistent(ComponentSerialization.CODEC));
    public static final DataComponentType<ItemLore> LORE = register("lore",
            DataComponentType.<ItemLore>builder().persistent(ItemLore.CODEC));
    /**
     * This type is built with no codecs, so codec() and streamCodec() give null for it and for the
     * four types below, whereas the game saves and sends all five.
     */
    public static final DataComponentType<Rarity> RARITY = register("rarity", DataComponentType.builder());
    public static final DataComponentType<Tool> TOOL = register("tool", DataComponentType.builder());
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", DataComponentType.builder());
    public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", DataComponentType.builder());
    public static final DataComponentType<Fireworks> FIREWORKS = register("fireworks", DataComponentType.builder());

    private static <T> DataComponentType<T> register(String name, DataComponentType.Builder<T> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), builder.build());
    }
}
