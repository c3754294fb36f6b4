// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** An immutable item + count + components, with value equality (usable as a map key). */
public final class ItemStackTemplate {
    public static final Codec<ItemStackTemplate> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStackTemplate input) {
            return encode(ops, input.item, input.count, input.components);
        }

        @Override
        public <T> DataResult<ItemStackTemplate> parse(DynamicOps<T> ops, T input) {
            return decode(ops, input);
        }
    };

    /** Item id, count, then each component that has a network codec as (type id, value). */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC = new StreamCodec<>() {
        // The wire format here belongs to this stub. It sends the item and each component type as
        // UTF-8 id strings in one list, and a "!" prefix marks a removed default. The game's item
        // stream codecs send registry ids and count added and removed components separately, so
        // these bytes do not match the game's packets.
        @Override
        public ItemStackTemplate decode(RegistryFriendlyByteBuf buffer) {
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(readString(buffer)));
            if (item == null) {
                throw new IllegalStateException("Unknown item in packet");
            }
            int count = ByteBufCodecs.VAR_INT.decode(buffer);
            Map<DataComponentType<?>, Object> components = new HashMap<>(item.defaultComponents());
            int size = ByteBufCodecs.VAR_INT.decode(buffer);
            for (int i = 0; i < size; i++) {
                String id = readString(buffer);
                if (id.startsWith("!")) {
                    components.remove(BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(id.substring(1))));
                    continue;
                }
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(id));
                if (type == null || type.streamCodec() == null) {
                    throw new IllegalStateException("Unknown component in packet: " + id);
                }
                components.put(type, type.streamCodec().decode(buffer));
            }
            return new ItemStackTemplate(item, count, components);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemStackTemplate value) {
            writeString(buffer, BuiltInRegistries.ITEM.getKey(value.item).toString());
            ByteBufCodecs.VAR_INT.encode(buffer, value.count);
            Map<DataComponentType<?>, Object> defaults = value.item.defaultComponents();
            Map<String, Runnable> writes = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> e : value.components.entrySet()) {
                DataComponentType<?> type = e.getKey();
                if (type.streamCodec() != null && !Objects.equals(defaults.get(type), e.getValue())) {
                    writes.put(componentId(type), () -> encodeComponent(buffer, type, e.getValue()));
                }
            }
            for (DataComponentType<?> type : defaults.keySet()) {
                if (!value.components.containsKey(type)) {
                    writes.put("!" + componentId(type), () -> { });
                }
            }
            ByteBufCodecs.VAR_INT.encode(buffer, writes.size());
            writes.forEach((id, write) -> {
                writeString(buffer, id);
                write.run();
            });
        }
    };

    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components;

    private ItemStackTemplate(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = Map.copyOf(components);
    }

    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        if (stack.isEmpty()) {
            throw new IllegalArgumentException("Empty stack has no template");
        }
        return new ItemStackTemplate(stack.getItem(), stack.getCount(), stack.components());
    }

    public Holder<Item> item() {
        return BuiltInRegistries.ITEM.wrapAsHolder(item);
    }

    public int count() {
        return count;
    }

    public ItemStackTemplate withCount(int newCount) {
        return new ItemStackTemplate(item, newCount, components);
    }

    public ItemStack create() {
        return new ItemStack(item, count, components);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStackTemplate t && t.item == item && t.count == count && t.components.equals(components);
    }

    @Override
    public int hashCode() {
        return Objects.hash(item, count, components);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }

    private static String componentId(DataComponentType<?> type) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> void encodeComponent(RegistryFriendlyByteBuf buffer, DataComponentType<T> type, Object value) {
        type.streamCodec().encode(buffer, (T) value);
    }

    @SuppressWarnings("unchecked")
    private static <T, O> DataResult<O> encodeComponent(DynamicOps<O> ops, DataComponentType<T> type, Object value) {
        return type.codec().encodeStart(ops, (T) value);
    }

    private static String readString(ByteBuf buffer) {
        int length = ByteBufCodecs.VAR_INT.decode(buffer);
        byte[] bytes = new byte[length];
        buffer.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeString(ByteBuf buffer, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        ByteBufCodecs.VAR_INT.encode(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }

    /** {id, count, components}: only components with a save codec that differ from the item's defaults. */
    static <T> DataResult<T> encode(DynamicOps<T> ops, Item item, int count, Map<DataComponentType<?>, Object> components) {
        Map<String, T> out = new LinkedHashMap<>();
        out.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(item).toString()));
        out.put("count", ops.createInt(count));
        Map<DataComponentType<?>, Object> defaults = item.defaultComponents();
        Map<String, T> patch = new LinkedHashMap<>();
        for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) {
            DataComponentType<?> type = e.getKey();
            if (type.codec() == null || Objects.equals(defaults.get(type), e.getValue())) {
                continue;
            }
            DataResult<T> encoded = encodeComponent(ops, type, e.getValue());
            if (encoded.isError()) {
                return encoded;
            }
            patch.put(componentId(type), encoded.getOrThrow());
        }
        for (DataComponentType<?> type : defaults.keySet()) {
            if (!components.containsKey(type) && type.codec() != null) {
                patch.put("!" + componentId(type), ops.createMap(Map.of()));
            }
        }
        if (!patch.isEmpty()) {
            out.put("components", ops.createMap(patch));
        }
        return DataResult.success(ops.createMap(out));
    }

    static <T> DataResult<ItemStackTemplate> decode(DynamicOps<T> ops, T input) {
        return ops.getMap(input).flatMap(map -> {
            T idValue = map.get("id");
            if (idValue == null) {
                return DataResult.error(() -> "No key id in " + map);
            }
            return ops.getStringValue(idValue).flatMap(idText -> {
                Identifier id = Identifier.tryParse(idText);
                Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
                if (item == null || item == Items.AIR) {
                    return DataResult.error(() -> "Unknown item: " + idText);
                }
                // This stub accepts any count here, including zero or a negative one, unlike the
                // game's item stack codec, which rejects counts outside 1 to 99.
                int count = 1;
                T countValue = map.get("count");
                if (countValue != null) {
                    DataResult<Number> number = ops.getNumberValue(countValue);
                    if (number.isError()) {
                        return DataResult.error(() -> "Bad count in " + map);
                    }
                    count = number.getOrThrow().intValue();
                }
                Map<DataComponentType<?>, Object> components = new HashMap<>(item.defaultComponents());
                T patchValue = map.get("components");
                if (patchValue != null) {
                    DataResult<Map<String, T>> patch = ops.getMap(patchValue);
                    if (patch.isError()) {
                        return DataResult.error(() -> "Bad components in " + map);
                    }
                    for (Map.Entry<String, T> e : patch.getOrThrow().entrySet()) {
                        String key = e.getKey();
                        boolean removed = key.startsWith("!");
                        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(
                                Identifier.parse(removed ? key.substring(1) : key));
                        if (type == null || type.codec() == null) {
                            return DataResult.error(() -> "Unknown component: " + key);
                        }
                        if (removed) {
                            components.remove(type);
                            continue;
                        }
                        DataResult<?> value = type.codec().parse(ops, e.getValue());
                        if (value.isError()) {
                            return DataResult.error(() -> "Bad component " + key + ": " + value);
                        }
                        components.put(type, value.getOrThrow());
                    }
                }
                return DataResult.success(new ItemStackTemplate(item, count, components));
            });
        });
    }
}
