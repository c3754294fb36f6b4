// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

/** A ValueOutput writing into a CompoundTag; values with a codec are encoded through NBT ops. */
public final class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;
    private final DynamicOps<Tag> ops;

    private TagValueOutput(CompoundTag tag, DynamicOps<Tag> ops) {
        this.tag = tag;
        this.ops = ops;
    }

    public static TagValueOutput createWithContext(CompoundTag tag, HolderLookup.Provider registries) {
        return new TagValueOutput(tag, registries == null ? NbtOps.INSTANCE : RegistryOps.create(NbtOps.INSTANCE, registries));
    }

    public CompoundTag buildResult() {
        return tag;
    }

    @Override
    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        tag.putLong(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        tag.putDouble(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        tag.putBoolean(key, value);
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        // An encoding error throws here, while Minecraft's writer reports it to its
        // ProblemReporter and leaves the key unset.
        tag.put(key, codec.encodeStart(ops, value).getOrThrow());
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, T value) {
        if (value != null) store(key, codec, value);
    }

    @Override
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return new TypedOutputList<>() {
            @Override
            public void add(T value) {
                // As in store, an element that fails to encode throws rather than being reported.
                list.add(codec.encodeStart(ops, value).getOrThrow());
            }

            @Override
            public boolean isEmpty() {
                return list.isEmpty();
            }
        };
    }
}
