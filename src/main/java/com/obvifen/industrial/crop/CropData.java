/*
 * Immutable value holding a crop species, its three stats and its scan flag, with a Codec for
 * saved item data and a StreamCodec for the network. Stats are meant to stay within 1..MAX_STAT
 * through clamp, but the record constructor does not apply it.
 */
package com.obvifen.industrial.crop;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The three crop stats plus the scan flag, carried by seed bags and applied to a crop through
 * CropBlockEntity.plant(CropData).
 */
public record CropData(CropType type, int growth, int gain, int resistance, boolean scanned) {

    public static final int MAX_STAT = 31;

    public static CropData fresh(CropType type) {
        return new CropData(type, 1, 1, 1, false);
    }

    public CropData withScanned() {
        return new CropData(type, growth, gain, resistance, true);
    }

    /**
     * For example, 0 becomes 1, 35 becomes 31, and 17 is unchanged.
     */
    public static int clamp(int stat) {
        return Math.max(1, Math.min(MAX_STAT, stat));
    }

    /**
     * Only "scanned" is optional and defaults to false when absent; the other four fields are
     * required.
     */
    public static final Codec<CropData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            CropType.CODEC.fieldOf("crop").forGetter(CropData::type),
            Codec.INT.fieldOf("growth").forGetter(CropData::growth),
            Codec.INT.fieldOf("gain").forGetter(CropData::gain),
            Codec.INT.fieldOf("resistance").forGetter(CropData::resistance),
            Codec.BOOL.optionalFieldOf("scanned", false).forGetter(CropData::scanned)
    ).apply(instance, CropData::new));

    /**
     * The species is sent as its ordinal, so both ends need the same enum order; an out-of-range
     * index throws ArrayIndexOutOfBoundsException while decoding.
     */
    public static final StreamCodec<ByteBuf, CropData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.map(index -> CropType.values()[index], Enum::ordinal), CropData::type,
            ByteBufCodecs.VAR_INT, CropData::growth,
            ByteBufCodecs.VAR_INT, CropData::gain,
            ByteBufCodecs.VAR_INT, CropData::resistance,
            ByteBufCodecs.BOOL, CropData::scanned,
            CropData::new);
}
