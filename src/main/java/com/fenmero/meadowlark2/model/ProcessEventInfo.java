/*
 * Describes one event change to send for processing: the action, the event and, for meals, a map
 * of field-level changes against the previous version. shouldProcessEvent decides from event type
 * and action whether a change is worth sending. For meal inserts and updates it relies on
 * fieldChanges finding a difference. fieldChanges compares the note text and per-index food
 * serving counts, keys each change by a dotted field path, and returns null instead of an empty
 * map when nothing differs.
 */
package com.fenmero.meadowlark2.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.data.Event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessEventInfo {

    @JsonProperty("action")
    public String action;

    @JsonProperty("event")
    public Event event;

    /**
     * Keyed by field path, each value being a map built by fieldChange; null when no field
     * differs.
     */
    @JsonProperty("fieldChanges")
    public Map<String, Map<String, Object>> fieldChanges;

    /**
     * Action strings compared by shouldProcessEvent.
     */
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_INSERT = "insert";
    public static final String ACTION_UPDATE = "update";

    public ProcessEventInfo() {

    }

    /**
     * Builds fieldName, newValue and oldValue entries, leaving out a value key when it is null, so
     * an added serving has no oldValue and a removed one has no newValue.
     */
    private static Map<String, Object> fieldChange(String key, Object newValue, Object oldValue) {
        Map<String, Object> fieldChange = new HashMap<>();
        fieldChange.put("fieldName", key);
        if (newValue != null) {
            fieldChange.put("newValue", newValue);
        }
        if (oldValue != null) {
            fieldChange.put("oldValue", oldValue);
        }
        return fieldChange;
    }

    /**
     * Only meal events are compared, so every other type yields null. ev must be non-null; a null
     * oldEv is treated as a first version with no note and no servings.
     */
    public static Map<String, Map<String, Object>> fieldChanges(Event ev, Event oldEv) {
        Map<String, Map<String, Object>> fieldChanges = new HashMap<>();
        if (ev.isMeal()) {
            // Null and empty notes count as equal, so changing null to "" records nothing. A real
            // change stores the raw values, which may be null, under the key "n".
            String note = ev.getNote() != null ? ev.getNote() : "";
            String oldNote = (oldEv == null || oldEv.getNote() == null) ? "" : oldEv.getNote();
            if (!note.equals(oldNote)) {
                String key = "n";
                fieldChanges.put(key, fieldChange(key, ev.getNote(), oldEv == null ? null : oldEv.getNote()));
            }
            if (ev.useNewFoodLogging()) {
                // A missing old list stays null while a missing new list becomes empty. With no
                // old list, every new serving is recorded without an oldValue, and an empty new
                // list against a null old list records nothing.
                List<Float> oldServingQuanitiesList = (oldEv == null || oldEv.getFoodServings() == null) ? null : oldEv.getFoodServings();
                List<Float> newServingQuantitiesList = ev.getFoodServings() != null ? ev.getFoodServings() : new ArrayList<>();
                if (!newServingQuantitiesList.equals(oldServingQuanitiesList)) {
                    // Indexes in the new list are visited first. Old [1,2,3] against new [1,2]
                    // records index 2 with an oldValue and no newValue.
                    for (int i = 0; i < newServingQuantitiesList.size(); i++) {
                        // Key for serving i; for example, i = 0 gives "mr.0.servingCount".
                        String key = TextUtils.join(".", Arrays.asList("mr", String.valueOf(i), "servingCount"));
                        float newServingQuanity = newServingQuantitiesList.get(i);
                        if (oldServingQuanitiesList == null) {
                            fieldChanges.put(key, fieldChange(key, newServingQuanity, null));
                        } else if (i < oldServingQuanitiesList.size()) {
                            float oldServingQuantity = oldServingQuanitiesList.get(i);
                            // Unboxed float comparison, so only changed positions are recorded:
                            // old [1,2,3] against new [1,5,3] records only mr.1.servingCount, with
                            // newValue 5 and oldValue 2.
                            if (oldServingQuantity != newServingQuanity) {
                                fieldChanges.put(key, fieldChange(key, newServingQuanity, oldServingQuantity));
                            }
                        } else {
                            fieldChanges.put(key, fieldChange(key, newServingQuanity, null));
                        }
                    }
                    if (oldServingQuanitiesList != null) {
                        for (int i = newServingQuantitiesList.size(); i < oldServingQuanitiesList.size(); i++) {
                            String key = TextUtils.join(".", Arrays.asList("mr", String.valueOf(i), "servingCount"));
                            fieldChanges.put(key, fieldChange(key, null, oldServingQuanitiesList.get(i)));
                        }
                    }
                }
            }
        }
        // An empty result becomes null, which shouldProcessEvent reads as nothing to send.
        if (fieldChanges.isEmpty()) {
            return null;
        }
        return fieldChanges;
    }

    /**
     * Weight and blood pressure are sent on insert or delete, blood glucose only on insert, meals
     * on insert or update only when fieldChanges finds a difference, and meal2 on delete; every
     * other combination returns false.
     */
    public static boolean shouldProcessEvent(Event ev, Event oldEv, String action) {
        if (ev.getType().equals("weight") && (action.equals(ACTION_DELETE) || action.equals(ACTION_INSERT))) {
            return true;
        } else if (ev.getType().equals("bloodPressure") && (action.equals(ACTION_DELETE) || action.equals(ACTION_INSERT))) {
            return true;
        } else if (ev.getType().equals("bloodGlucose") && action.equals(ACTION_INSERT)) {
            return true;
        } else if (ev.isMeal() && (action.equals(ACTION_UPDATE) || action.equals(ACTION_INSERT))) {
            return fieldChanges(ev, oldEv) != null;
        } else if (ev.getType().equals("meal2") && action.equals(ACTION_DELETE)) {
            return true;
        }
        return false;
    }

    /**
     * fieldChanges is computed at construction, so a non-meal event always carries a null map.
     */
    public ProcessEventInfo(Event ev, String action, Event oldEv) {
        this.event = ev;
        this.action = action;
        this.fieldChanges = fieldChanges(ev, oldEv);
    }

}
