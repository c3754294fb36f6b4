// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.core;

import java.util.Objects;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(ResourceKey<T> key);

    boolean is(TagKey<T> tag);

    String getRegisteredName();

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public boolean is(ResourceKey<T> key) {
            return false;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return false;
        }

        @Override
        public String getRegisteredName() {
            return "[unregistered]";
        }
    }

    final class Reference<T> implements Holder<T> {
        private final MappedRegistry<T> owner;
        private final ResourceKey<T> key;
        private final T value;

        Reference(MappedRegistry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public boolean is(ResourceKey<T> other) {
            return key.equals(other);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            // Reads the tag from data JSON on the classpath through the owning registry on first
            // use, unlike Minecraft, where a reference knows only the tags bound to it when
            // datapacks load.
            return owner.tagContains(tag, key.identifier());
        }

        @Override
        public String getRegisteredName() {
            return key.identifier().toString();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Reference<?> r && r.key.equals(key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
