// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DynamicOps, written for this project: how codecs
// read and build values of a format T (JsonOps for JSON).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    /** A map value from string keys. */
    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<MapLike<T>> getMap(T input);

    default DataResult<List<T>> getList(T input) {
        return getStream(input).map(Stream::toList);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }
}
