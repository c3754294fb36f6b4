// Stand-in of Fabric API for Obvifen's build: only what the mod calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The payload types of one direction, each with its codec and largest encoded size. */
public final class PayloadTypeRegistry<B extends ByteBuf> {
    private static final int DEFAULT_MAX_SIZE = 1 << 20;
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND_PLAY =
            new PayloadTypeRegistry<>("serverbound play", RegistryFriendlyByteBuf::new);
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND_PLAY =
            new PayloadTypeRegistry<>("clientbound play", RegistryFriendlyByteBuf::new);

    private final String name;
    private final Function<ByteBuf, B> bufferFactory;
    private final Map<CustomPacketPayload.Type<?>, Entry<B, ?>> entries = new ConcurrentHashMap<>();

    private PayloadTypeRegistry(String name, Function<ByteBuf, B> bufferFactory) {
        this.name = name;
        this.bufferFactory = bufferFactory;
    }

    /**
     * Only the two play registries exist here. Fabric API also has serverbound and clientbound
     * configuration registries.
     */
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    /**
     * Returns nothing in this stub, unlike Fabric API, whose register hands back the type paired
     * with its codec.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        registerLarge(type, codec, DEFAULT_MAX_SIZE);
    }

    public <T extends CustomPacketPayload> void registerLarge(CustomPacketPayload.Type<T> type,
                                                             StreamCodec<? super B, T> codec, int maxPacketSize) {
        if (entries.putIfAbsent(type, new Entry<>(codec, maxPacketSize)) != null) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is already registered for " + name);
        }
    }

    public boolean isRegistered(CustomPacketPayload.Type<?> type) {
        return entries.containsKey(type);
    }

    /** What the other side reads: the payload encoded with its codec into a fresh buffer and decoded again. */
    public CustomPacketPayload copyThroughCodec(CustomPacketPayload payload) {
        // Fabric API's registry has neither this round trip nor isRegistered. This stub adds both,
        // and the copy throws when the encoding exceeds the entry's size limit or decoding leaves
        // bytes unread.
        Entry<B, ?> entry = entries.get(payload.type());
        if (entry == null) {
            throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered for " + name);
        }
        return entry.copy(payload, bufferFactory.apply(Unpooled.buffer()));
    }

    private record Entry<B extends ByteBuf, T extends CustomPacketPayload>(StreamCodec<? super B, T> codec, int maxSize) {
        @SuppressWarnings("unchecked")
        CustomPacketPayload copy(CustomPacketPayload payload, B buffer) {
            codec.encode(buffer, (T) payload);
            if (buffer.readableBytes() > maxSize) {
                throw new IllegalArgumentException("Payload " + payload.type().id() + " is " + buffer.readableBytes()
                        + " bytes, more than " + maxSize);
            }
            T decoded = codec.decode(buffer);
            if (buffer.isReadable()) {
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes()
                        + " bytes unread");
            }
            return decoded;
        }
    }
}
