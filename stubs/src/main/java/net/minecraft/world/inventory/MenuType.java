// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;

public class MenuType<T extends AbstractContainerMenu> {
    /**
     * Only the 9x5 and 9x6 generic chest menus are registered in this stub; the game registers
     * many more menu types.
     */
    public static final MenuType<ChestMenu> GENERIC_9x5 = register("generic_9x5",
            (id, inventory) -> new ChestMenu(MenuType.GENERIC_9x5, id, inventory, new SimpleContainer(45), 5));
    public static final MenuType<ChestMenu> GENERIC_9x6 = register("generic_9x6",
            (id, inventory) -> new ChestMenu(MenuType.GENERIC_9x6, id, inventory, new SimpleContainer(54), 6));

    private final MenuSupplier<T> constructor;
    private final FeatureFlagSet requiredFeatures;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
        this.requiredFeatures = requiredFeatures;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String name, MenuSupplier<T> constructor) {
        return Registry.register(BuiltInRegistries.MENU, Identifier.fromNamespaceAndPath("minecraft", name),
                new MenuType<>(constructor, FeatureFlags.VANILLA_SET));
    }

    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
