// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * The registries, each an id -> value map. A registry whose vanilla constants live in a holder
 * class (Blocks, Items, ...) loads that class before its first lookup. Enchantments and damage types
 * are data-driven in the game; here they are filled with the entries the code names.
 */
public final class BuiltInRegistries {
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));

    public static final Registry<Block> BLOCK = add(Registries.BLOCK, "net.minecraft.world.level.block.Blocks");
    public static final Registry<Item> ITEM = add(Registries.ITEM, "net.minecraft.world.item.Items");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE =
            add(Registries.BLOCK_ENTITY_TYPE, "net.minecraft.world.level.block.entity.BlockEntityType");
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE, "net.minecraft.world.entity.EntityType");
    public static final Registry<MenuType<?>> MENU = add(Registries.MENU, "net.minecraft.world.inventory.MenuType");
    public static final Registry<SoundEvent> SOUND_EVENT = add(Registries.SOUND_EVENT, "net.minecraft.sounds.SoundEvents");
    /**
     * No constants class is loaded, so this registry holds only what callers register, whereas the
     * game fills it with the vanilla tabs at bootstrap.
     */
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE =
            add(Registries.DATA_COMPONENT_TYPE, "net.minecraft.core.component.DataComponents");
    public static final Registry<MobEffect> MOB_EFFECT = add(Registries.MOB_EFFECT, "net.minecraft.world.effect.MobEffects");

    static {
        // These two registries are put into REGISTRY, so lookups through it find them, whereas in
        // the game they live only in each world's data-driven registries.
        MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        enchantments.register(Enchantments.SILK_TOUCH, new Enchantment(1));
        REGISTRY.register(key(Registries.ENCHANTMENT), enchantments);
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        DamageTypes.bootstrap(damageTypes);
        REGISTRY.register(key(Registries.DAMAGE_TYPE), damageTypes);
    }

    public static <T> HolderGetter<T> acquireBootstrapRegistrationLookup(Registry<T> registry) {
        return registry;
    }

    private static <T> Registry<T> add(ResourceKey<Registry<T>> key, String constants) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, () -> load(constants));
        REGISTRY.register(key(key), registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    private static ResourceKey<Registry<?>> key(ResourceKey<? extends Registry<?>> key) {
        return ResourceKey.create((ResourceKey<Registry<Registry<?>>>) (ResourceKey<?>) REGISTRY.key(), key.identifier());
    }

    private static void load(String className) {
        if (className == null) {
            return;
        }
        try {
            Class.forName(className, true, BuiltInRegistries.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Missing vanilla constants " + className, e);
        }
    }
}
