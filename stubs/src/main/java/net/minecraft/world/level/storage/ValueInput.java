// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

public interface ValueInput {
    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    double getDoubleOr(String key, double fallback);

    boolean getBooleanOr(String key, boolean fallback);

    <T> Optional<T> read(String key, Codec<T> codec);

    <T> Iterable<T> listOrEmpty(String key, Codec<T> codec);
}
