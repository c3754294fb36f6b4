// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import io.netty.buffer.ByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override public Boolean decode(ByteBuf buffer) { return buffer.readBoolean(); }
        @Override public void encode(ByteBuf buffer, Boolean value) { buffer.writeBoolean(value); }
    };

    /** 7 bits a byte, low groups first, the high bit set while more follow. */
    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override public Integer decode(ByteBuf buffer) {
            int result = 0;
            for (int shift = 0; ; shift += 7) {
                if (shift >= 35) throw new IllegalStateException("VarInt too big");
                byte b = buffer.readByte();
                result |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return result;
            }
        }
        @Override public void encode(ByteBuf buffer, Integer value) {
            int v = value;
            while ((v & ~0x7F) != 0) {
                buffer.writeByte((v & 0x7F) | 0x80);
                v >>>= 7;
            }
            buffer.writeByte(v);
        }
    };

    StreamCodec<ByteBuf, Long> VAR_LONG = new StreamCodec<>() {
        @Override public Long decode(ByteBuf buffer) {
            long result = 0;
            for (int shift = 0; ; shift += 7) {
                if (shift >= 70) throw new IllegalStateException("VarLong too big");
                byte b = buffer.readByte();
                result |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return result;
            }
        }
        @Override public void encode(ByteBuf buffer, Long value) {
            long v = value;
            while ((v & ~0x7FL) != 0) {
                buffer.writeByte((int) (v & 0x7F) | 0x80);
                v >>>= 7;
            }
            buffer.writeByte((int) v);
        }
    };

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return new StreamCodec<>() {
            @Override public Optional<V> decode(B buffer) {
                return buffer.readBoolean() ? Optional.of(codec.decode(buffer)) : Optional.empty();
            }
            @Override public void encode(B buffer, Optional<V> value) {
                buffer.writeBoolean(value.isPresent());
                value.ifPresent(v -> codec.encode(buffer, v));
            }
        };
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> new StreamCodec<>() {
            @Override public List<V> decode(B buffer) {
                int size = VAR_INT.decode(buffer);
                if (size < 0) throw new IllegalStateException("Negative list size " + size);
                List<V> list = new ArrayList<>(Math.min(size, 65536));
                for (int i = 0; i < size; i++) list.add(element.decode(buffer));
                return list;
            }
            @Override public void encode(B buffer, List<V> value) {
                VAR_INT.encode(buffer, value.size());
                for (V v : value) element.encode(buffer, v);
            }
        };
    }
}
