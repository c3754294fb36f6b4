// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderGetter<T> {
    Holder.Reference<T> getOrThrow(ResourceKey<T> key);

    HolderSet.Named<T> getOrThrow(TagKey<T> tag);
}
