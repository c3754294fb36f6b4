// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

/** A ValueInput reading from a CompoundTag; values with a codec are decoded through NBT ops. */
public final class TagValueInput implements ValueInput {
    private final CompoundTag tag;
    private final DynamicOps<Tag> ops;

    private TagValueInput(CompoundTag tag, DynamicOps<Tag> ops) {
        this.tag = tag;
        this.ops = ops;
    }

    public static TagValueInput create(CompoundTag tag, HolderLookup.Provider registries) {
        return new TagValueInput(tag, registries == null ? NbtOps.INSTANCE : RegistryOps.create(NbtOps.INSTANCE, registries));
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return tag.getLongOr(key, fallback);
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return tag.getDoubleOr(key, fallback);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = tag.get(key);
        // A value that fails to decode gives empty here with no report, whereas Minecraft's reader
        // passes the error to its ProblemReporter.
        return value == null ? Optional.empty() : codec.parse(ops, value).result();
    }

    @Override
    public <T> Iterable<T> listOrEmpty(String key, Codec<T> codec) {
        List<T> values = new ArrayList<>();
        if (tag.get(key) instanceof ListTag list) {
            // Elements that fail to decode are dropped silently, also without a report.
            for (Tag element : list) codec.parse(ops, element).result().ifPresent(values::add);
        }
        return values;
    }
}
