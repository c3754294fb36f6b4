// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Named NBT values. */
public class CompoundTag implements Tag {
    /**
     * The map keeps insertion order, so keySet follows put order, whereas the game's compound uses
     * a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * A null tag is stored as given, whereas the game's put throws IllegalArgumentException on
     * null.
     */
    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public void putInt(String key, int value) {
        tags.put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        tags.put(key, LongTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, DoubleTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, ByteTag.valueOf((byte) (value ? 1 : 0)));
    }

    public int getIntOr(String key, int fallback) {
        return tags.get(key) instanceof NumericTag tag ? tag.box().intValue() : fallback;
    }

    public long getLongOr(String key, long fallback) {
        return tags.get(key) instanceof NumericTag tag ? tag.box().longValue() : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return tags.get(key) instanceof NumericTag tag ? tag.box().doubleValue() : fallback;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return tags.get(key) instanceof NumericTag tag ? tag.box().byteValue() != 0 : fallback;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
