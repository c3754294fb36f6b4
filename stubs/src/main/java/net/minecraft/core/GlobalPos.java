// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A block position in a given dimension. Saved as {dimension: "ns:id", pos: [x, y, z]}. */
public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
    public static final Codec<GlobalPos> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, GlobalPos input) {
            Map<String, T> map = new LinkedHashMap<>();
            map.put("dimension", ops.createString(input.dimension.identifier().toString()));
            // The game encodes pos with BlockPos's int-stream codec, which NBT keeps as an int
            // array, whereas this writes a list of three int tags.
            map.put("pos", ops.createList(List.of(ops.createInt(input.pos.getX()), ops.createInt(input.pos.getY()),
                    ops.createInt(input.pos.getZ()))));
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<GlobalPos> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T dimension = map.get("dimension");
                T pos = map.get("pos");
                if (dimension == null || pos == null) {
                    return DataResult.error(() -> "GlobalPos needs dimension and pos: " + map);
                }
                return ops.getStringValue(dimension).flatMap(id -> ops.getList(pos).flatMap(xyz -> {
                    Identifier key = Identifier.tryParse(id);
                    if (key == null || xyz.size() != 3) {
                        return DataResult.error(() -> "Bad GlobalPos: " + map);
                    }
                    int[] c = new int[3];
                    for (int i = 0; i < 3; i++) {
                        DataResult<Number> n = ops.getNumberValue(xyz.get(i));
                        if (n.isError()) {
                            return DataResult.error(() -> "Bad GlobalPos: " + map);
                        }
                        c[i] = n.getOrThrow().intValue();
                    }
                    return DataResult.success(of(ResourceKey.create(Registries.DIMENSION, key), new BlockPos(c[0], c[1], c[2])));
                }));
            });
        }
    };

    public static final StreamCodec<ByteBuf, GlobalPos> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public GlobalPos decode(ByteBuf buffer) {
            byte[] bytes = new byte[ByteBufCodecs.VAR_INT.decode(buffer)];
            buffer.readBytes(bytes);
            ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION,
                    Identifier.parse(new String(bytes, StandardCharsets.UTF_8)));
            return of(dimension, BlockPos.of(buffer.readLong()));
        }

        @Override
        public void encode(ByteBuf buffer, GlobalPos value) {
            byte[] bytes = value.dimension.identifier().toString().getBytes(StandardCharsets.UTF_8);
            ByteBufCodecs.VAR_INT.encode(buffer, bytes.length);
            buffer.writeBytes(bytes);
            buffer.writeLong(value.pos.asLong());
        }
    };

    public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos);
    }
}
