/*
 * Holds an event's parameters as a mutable string-keyed map, seeded at construction with a
 * "__time__" entry; addValue adds string entries and skips empty keys.
 */
package app.analytics;

import java.util.HashMap;
import java.util.Map;

public class EventParams {

    public Map<String, Object> values;

    public EventParams() {

        this.values = new HashMap<>();

        // Current Unix time in whole seconds, narrowed to an int before it is stored.
        Long timestamp = System.currentTimeMillis() / 1000;

        this.values.put("__time__", timestamp.intValue());
    }

    public void addValue(String key, String value) {
        if (!key.isEmpty()) {
            if (value == null) {
                // A null value is stored as an empty string, so the map never gets a null value
                // from this method.
                values.put(key, "");
            } else {
                values.put(key, value);
            }
        }
    }
}
