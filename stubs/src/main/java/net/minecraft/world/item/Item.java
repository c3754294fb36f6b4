// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    private final Map<DataComponentType<?>, Object> components;
    private final ResourceKey<Item> id;
    private final boolean blockDescriptionPrefix;

    public Item(Properties properties) {
        this.components = Map.copyOf(properties.components);
        this.id = properties.id;
        this.blockDescriptionPrefix = properties.blockDescriptionPrefix;
    }

    /** The components every stack of this item starts with. */
    Map<DataComponentType<?>, Object> defaultComponents() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public String getDescriptionId() {
        // The game requires the id to be set when the item is built; this stub instead falls back
        // to the registry key and then to "unregistered", so an item with neither still gets the
        // name item.unregistered.
        Identifier key = id != null ? id.identifier() : BuiltInRegistries.ITEM.getKey(this);
        String path = key == null ? "unregistered" : key.getNamespace() + "." + key.getPath().replace('/', '.');
        return (blockDescriptionPrefix ? "block." : "item.") + path;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    /** An equippable item swaps places with what is worn in its slot. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        if (equippable == null) return InteractionResult.PASS;
        ItemStack worn = player.getItemBySlot(equippable.slot());
        if (ItemStack.isSameItemSameComponents(stack, worn)) return InteractionResult.FAIL;
        player.setItemSlot(equippable.slot(), stack.copy());
        player.setItemInHand(hand, worn.copy());
        return InteractionResult.SUCCESS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
    }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
    }

    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) {
            return false;
        }
        // The game only damages the tool on the server and when the block's destroy speed is not
        // zero, through hurtAndBreak; this stub always adds damagePerBlock directly, so creative
        // mode and enchantments change nothing.
        if (tool.damagePerBlock() > 0 && stack.isDamageableItem()) {
            stack.setDamageValue(stack.getDamageValue() + tool.damagePerBlock());
            if (stack.getDamageValue() >= stack.getMaxDamage()) {
                stack.shrink(1);
            }
        }
        return true;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public boolean isBarVisible(ItemStack stack) {
        return stack.isDamageableItem() && stack.getDamageValue() > 0;
    }

    public int getBarWidth(ItemStack stack) {
        return Math.round(13.0F - stack.getDamageValue() * 13.0F / stack.getMaxDamage());
    }

    public int getBarColor(ItemStack stack) {
        // The game sets the bar colour as a hue of left/3 at full saturation and brightness, so
        // half damage shows bright yellow; this stub blends red and green linearly, so at left 0.5
        // both channels round to 128, giving 0x808000.
        float left = Math.max(0.0F, (stack.getMaxDamage() - (float) stack.getDamageValue()) / stack.getMaxDamage());
        return Math.round((1.0F - left) * 255.0F) << 16 | Math.round(left * 255.0F) << 8;
    }

    /** What stays in the crafting grid after this item is used; null for nothing. */
    public ItemStackTemplate getCraftingRemainder() {
        return null;
    }

    public ItemStackTemplate getCraftingRemainder(ItemStack stack) {
        return getCraftingRemainder();
    }

    @Override
    public String toString() {
        Identifier key = BuiltInRegistries.ITEM.getKey(this);
        return key == null ? super.toString() : key.toString();
    }

    public interface TooltipContext {
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private ResourceKey<Item> id;
        private boolean blockDescriptionPrefix;
        EntityType<?> spawnEggType;

        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, 64);
            components.put(DataComponents.RARITY, Rarity.COMMON);
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }

        public Properties spawnEgg(EntityType<?> type) {
            this.spawnEggType = type;
            return this;
        }
    }
}
