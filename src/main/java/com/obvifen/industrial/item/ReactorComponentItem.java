package com.obvifen.industrial.item;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Nuclear-reactor components. All are simple items distinguished by a Type;
 * a Type bundles how much durability (how long the part lasts) and how many
 * fuel rods it counts for.
 *
 * Durability is max-damage; types with durability 0 have no damage bar.
 */
public class ReactorComponentItem extends Item {

    /**
     * Each component is one item type with data-driven limits.
     */
    public enum Type {
        // Fuel: rods>0.
        URANIUM_ROD(1, 20_000),
        /**
         * The first number is the rod count and the second is durability; durability 0 means no
         * damage bar.
         */
        DUAL_URANIUM_ROD(2, 20_000),
        QUAD_URANIUM_ROD(4, 20_000),
        DEPLETED(0, 0),

        // Heat dumps: heat capacity in durability.
        HEAT_VENT(0, 1_000),
        ADVANCED_HEAT_VENT(0, 1_000),
        REACTOR_HEAT_VENT(0, 1_000),
        /**
         * Durability 0 and not listed in acceptsHeat(), unlike the other vents.
         */
        COMPONENT_HEAT_VENT(0, 0),
        OVERCLOCKED_HEAT_VENT(0, 1_000),
        HEAT_EXCHANGER(0, 2_500),

        // Coolant cells: a big heat buffer.
        COOLANT_CELL_10K(0, 10_000),
        COOLANT_CELL_30K(0, 30_000),
        COOLANT_CELL_60K(0, 60_000),

        NEUTRON_REFLECTOR(0, 30_000),

        REACTOR_PLATING(0, 0);

        public final int rods;
        public final int durability;

        Type(int rods, int durability) {
            this.rods = rods;
            this.durability = durability;
        }

        public boolean isFuel() {
            return rods > 0;
        }

        /**
         * Only these types take heat. Fuel, DEPLETED, COMPONENT_HEAT_VENT, NEUTRON_REFLECTOR and
         * REACTOR_PLATING do not.
         */
        public boolean acceptsHeat() {
            return switch (this) {
                case HEAT_VENT, ADVANCED_HEAT_VENT, REACTOR_HEAT_VENT, OVERCLOCKED_HEAT_VENT,
                     HEAT_EXCHANGER, COOLANT_CELL_10K, COOLANT_CELL_30K, COOLANT_CELL_60K ->
                        true;
                default -> false;
            };
        }
    }

    private final Type type;

    public ReactorComponentItem(Properties properties, Type type) {
        // Max damage is set only for positive durability. Every component is unstackable either
        // way.
        super(type.durability > 0
                ? properties.stacksTo(1).durability(type.durability)
                : properties.stacksTo(1));
        this.type = type;
    }

    public Type type() {
        return type;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display,
                                Consumer<Component> tooltipAdder,
                                TooltipFlag flag) {
        // The key comes from the enum name, for example "tooltip.obvifen.reactor.heat_vent".
        // Renaming a constant changes its key, and Locale.ROOT keeps the lowercasing independent
        // of the system locale.
        String key = "tooltip.obvifen.reactor." + type.name().toLowerCase(Locale.ROOT);
        tooltipAdder.accept(Component.translatable(key)
                .withStyle(ChatFormatting.GRAY));
        // Damage is shown as stored heat. For example, COOLANT_CELL_10K at damage 2500 shows 2500
        // and 10000. Fuel and the reflector are excluded.
        if (type.durability > 0 && !type.isFuel() && type != Type.NEUTRON_REFLECTOR) {
            tooltipAdder.accept(Component
                    .translatable("tooltip.obvifen.reactor.heat", stack.getDamageValue(), type.durability)
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else if (type.isFuel()) {
            // Remaining fuel is durability minus damage. For example, 20000 − 5000 = 15000.
            tooltipAdder.accept(Component
                    .translatable("tooltip.obvifen.reactor.fuel", (type.durability - stack.getDamageValue()))
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
