/*
 * Loads the latency records stored as one JSON array string under "latencies" in a private
 * preferences file. It binds them to Latency objects with the mapper from ServerInterface. A
 * missing key or any parse failure gives a new empty list, never null.
 */
package com.fenmero.meadowlark2.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.model.Latency;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class InstrumentationProvider {

    public static InstrumentationProvider instance;

    public static final int[] excludedCodes = new int[0];

    public List<Latency> getLatencies() {
        String jsonString = getPreferences().getString("latencies", null);
        if (jsonString != null) {
            ObjectMapper mapper = ServerInterface.getObjectMapper();
            try {
                TypeFactory typeFactory = mapper.getTypeFactory();
                // Jackson needs the element type spelled out here, because ArrayList.class alone
                // would bind each element to a map instead of a Latency.
                CollectionType valueType =
                        typeFactory.constructCollectionType(ArrayList.class,
                        Latency.class);

                return mapper.readValue(jsonString, valueType);
            } catch (Exception ex) {
                Timber.d(ex);
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }

    public final SharedPreferences getPreferences() {
        // Depends on LarkApplication.instance already being set.
        return LarkApplication.instance.getSharedPreferences("instrumentation_preferences",
                Context.MODE_PRIVATE);
    }
}
