/*
 * Checks that parsing user info with Jackson keeps the plus-button tree and the template as raw
 * JSON text, reads the settings into a map, and writes the template back out as the same JSON
 * object.
 */
package com.fenmero.meadowlark2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

/** The user info that sign-in and start-up fetch (data/getUserInfo) keeps the menu tree and template as JSON text. */
public class UserInfoTest {

    @Test
    public void keepsTreeAndTemplateAsRawJsonAndWritesThemBackRaw() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        String json = "{\"plusButtonTree\":[{\"title\":\"Log a meal\",\"children\":[]}],"
                + "\"templateJson\":{\"settingsLayout\":{\"rows\":[1,2]}},\"settingsJson\":{\"units\":\"metric\"}}";

        UserInfo info = mapper.readValue(json, UserInfo.class);

        assertEquals("[{\"title\":\"Log a meal\",\"children\":[]}]", info.getPlusButtonTree());
        assertEquals("{\"settingsLayout\":{\"rows\":[1,2]}}", info.getTemplateJson());
        assertEquals("metric", info.getSettingsJson().get("units"));
        // The input has no templateVersion, so the field stays null rather than taking a default.
        assertNull(info.getTemplateVersion());
        // The two sides are compared as parsed trees, so key order and spacing in the written text
        // do not matter; a template written back as a quoted string would parse to a text node and
        // fail.
        assertEquals(mapper.readTree(json).get("templateJson"),
                mapper.readTree(mapper.writeValueAsString(info)).get("templateJson"));
    }
}
