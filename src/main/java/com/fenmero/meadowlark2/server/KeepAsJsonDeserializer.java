/*
 * Jackson deserializer that keeps a field's raw JSON as a String.
 */
package com.fenmero.meadowlark2.server;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class KeepAsJsonDeserializer extends JsonDeserializer<String> {
    @Override
    public String deserialize(JsonParser jsonParser, DeserializationContext ctxt)
            throws IOException {
        // readTree consumes the whole value, whether object, array or scalar, and toString writes
        // it back as compact JSON.
        return jsonParser.getCodec().readTree(jsonParser).toString();
    }
}
