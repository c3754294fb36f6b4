// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

/** An item, a count and the item's components (its defaults plus what was set on the stack). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    /** A non-empty stack: {id, count, components}. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack input) {
            if (input.isEmpty()) {
                return DataResult.error(() -> "Item stack is empty");
            }
            return ItemStackTemplate.encode(ops, input.getItem(), input.getCount(), input.components);
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ItemStackTemplate.decode(ops, input).map(ItemStackTemplate::create);
        }
    };

    /** Like CODEC, but an empty stack is an empty map. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack input) {
            return input.isEmpty() ? DataResult.success(ops.createMap(Map.of())) : CODEC.encodeStart(ops, input);
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> map = ops.getMap(input);
            if (map.isSuccess() && map.getOrThrow().isEmpty()) {
                return DataResult.success(EMPTY);
            }
            return CODEC.parse(ops, input);
        }
    };

    /** Count first (0 for an empty stack), then the item and its components. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buffer) {
            int count = ByteBufCodecs.VAR_INT.decode(buffer);
            if (count <= 0) {
                return EMPTY;
            }
            ItemStackTemplate template = ItemStackTemplate.STREAM_CODEC.decode(buffer);
            ItemStack stack = template.create();
            stack.setCount(count);
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemStack value) {
            if (value.isEmpty()) {
                ByteBufCodecs.VAR_INT.encode(buffer, 0);
                return;
            }
            ByteBufCodecs.VAR_INT.encode(buffer, value.getCount());
            ItemStackTemplate.STREAM_CODEC.encode(buffer, ItemStackTemplate.fromNonEmptyStack(value));
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buffer) {
            ItemStack stack = OPTIONAL_STREAM_CODEC.decode(buffer);
            if (stack.isEmpty()) {
                throw new IllegalStateException("Empty ItemStack not allowed");
            }
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemStack value) {
            if (value.isEmpty()) {
                throw new IllegalStateException("Empty ItemStack not allowed");
            }
            OPTIONAL_STREAM_CODEC.encode(buffer, value);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> OPTIONAL_LIST_STREAM_CODEC =
            OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list());

    private final Item item;
    private final Map<DataComponentType<?>, Object> components;
    private int count;

    private ItemStack(Void empty) {
        this.item = null;
        this.components = new HashMap<>();
        this.count = 0;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, item.asItem().defaultComponents());
    }

    ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(components);
    }

    Map<DataComponentType<?>, Object> components() {
        return components;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return isEmpty() ? null : (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return !isEmpty() && components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        return value == null ? (T) components.remove(type) : (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    /**
     * The game also counts a stack with the unbreakable component as not damageable; this stub
     * checks only that max damage and damage are present.
     */
    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    /** Adds damage from use by the owner; a stack that reaches its max damage breaks (is used up). */
    public void hurtAndBreak(int amount, LivingEntity owner, InteractionHand hand) {
        // Unlike the game, this stub ignores the owner and hand: a creative player's stack still
        // takes damage, and enchantments do not lower the amount.
        if (!isDamageableItem() || amount <= 0) {
            return;
        }
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            shrink(1);
        }
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** Called on the stack a player takes out of a crafting result. */
    public void onCraftedBy(Player player, int amount) {
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.item == b.item && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack.isEmpty() ? 0 : 31 * stack.item.hashCode() + stack.components.hashCode();
    }

    public static int hashStackList(List<ItemStack> stacks) {
        int hash = 0;
        for (ItemStack stack : stacks) {
            hash = hash * 31 + hashItemAndComponents(stack) * 31 + stack.getCount();
        }
        return hash;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
