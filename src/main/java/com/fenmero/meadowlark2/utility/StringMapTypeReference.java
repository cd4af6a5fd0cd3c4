/*
 * Jackson type token for reading a JSON object into a Map of String to String.
 */
package com.fenmero.meadowlark2.utility;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

public class StringMapTypeReference extends TypeReference<Map<String, String>> {
    public StringMapTypeReference(AuthUtils authUtils) {
    }
}
