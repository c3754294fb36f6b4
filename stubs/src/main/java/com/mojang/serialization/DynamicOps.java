// Stand-in of Mojang DataFixerUpper for Obvifen's build: only what the mod calls.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/** How a format (JSON, NBT) builds and reads the values codecs work with. */
public interface DynamicOps<T> {
    T empty();

    T createInt(int value);

    T createLong(long value);

    T createFloat(float value);

    T createDouble(double value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(List<T> elements);

    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);
}
