// Stand-in for Mojang DataFixerUpper's DynamicOps: a reduced form with string-keyed maps, only what the stand-in codecs need.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T createNumeric(Number n);
    T createString(String s);
    T createBoolean(boolean b);
    T createList(Stream<T> values);
    T createMap(Map<String, T> map);
    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Boolean> getBooleanValue(T input);
    DataResult<Stream<T>> getStream(T input);
    DataResult<Map<String, T>> getMapValues(T input);
}
