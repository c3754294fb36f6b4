// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** A value with a stable lower-case name, used in codecs and block state properties. */
public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    /** Writes a constant as its serialized name and reads it back by that name. */
    final class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName = new LinkedHashMap<>();

        private EnumCodec(E[] values) {
            for (E value : values) {
                byName.put(value.getSerializedName(), value);
            }
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E input) {
            return DataResult.success(ops.createString(input.getSerializedName()));
        }

        @Override
        public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).flatMap(name -> {
                E value = byName.get(name);
                return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown element name: " + name);
            });
        }
    }
}
