/*
 * Names the Jackson generic type "list of string-keyed maps" as a reusable class, so
 * deserialization keeps the element types.
 */
package com.fenmero.meadowlark2.utility;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

public final class MapListTypeReference extends TypeReference<List<Map<String, Object>>> {
}
