// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SILK_TOUCH =
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("silk_touch"));
}
