// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    boolean contains(Holder<T> holder);

    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;

        Named(TagKey<T> key) {
            this.key = key;
        }

        public TagKey<T> key() {
            return key;
        }

        @Override
        public boolean contains(Holder<T> holder) {
            return holder.is(key);
        }
    }
}
