/*
 * Models a settings template read from JSON: maps of functions and read-only keys, a layout, and a
 * map from key names to typed Property descriptions. The "valueType" string of each entry picks
 * its Property subclass. ArrayProperty and ObjectProperty nest further descriptions, and
 * getPropertyFromKeyPath walks them along a dotted path.
 */
package com.fenmero.meadowlark2.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fenmero.meadowlark2.utility.SystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateJson {

    @JsonProperty("functions")
    private Map<String, String> functions;

    @JsonProperty("keyProperties")
    private Map<String, Property> keyProperties;

    @JsonProperty("readOnlyKeys")
    private Map<String, String> readOnlyKeys;

    @JsonProperty("settingsLayout")
    private SettingsLayout settingsLayout;

    public TemplateJson() {
    }

    public Map<String, String> getFunctions() {
        return functions;
    }

    public Map<String, Property> getKeyProperties() {
        return keyProperties;
    }

    public Map<String, String> getReadOnlyKeys() {
        return readOnlyKeys;
    }

    public SettingsLayout getSettingsLayout() {
        return settingsLayout;
    }


    /**
     * Jackson picks the subclass from "valueType", and visible=true also keeps that string in the
     * valueType field; a missing or unlisted name yields a plain Property. DateProperty and
     * TimeProperty extend StringProperty, and TimestampProperty extends DoubleProperty, so
     * instanceof checks against those parents match them too.
     */
    @JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, property="valueType", visible=true, defaultImpl = Property.class)
    @JsonSubTypes({ @JsonSubTypes.Type(value=IntProperty.class, name="integer"),
                    @JsonSubTypes.Type(value=DoubleProperty.class, name="double"),
                    @JsonSubTypes.Type(value=BooleanProperty.class, name="boolean"),
                    @JsonSubTypes.Type(value=StringProperty.class, name="string"),
                    @JsonSubTypes.Type(value=DateProperty.class, name="date"),
                    @JsonSubTypes.Type(value=TimeProperty.class, name="time"),
                    @JsonSubTypes.Type(value=TimestampProperty.class, name="timestamp"),
                    @JsonSubTypes.Type(value=ArrayProperty.class, name="array"),
                    @JsonSubTypes.Type(value=ObjectProperty.class, name="object")
                    })
    public static class Property implements Serializable {

        @JsonProperty("defaultValue")
        private Object defaultValue;

        @JsonProperty("inputType")
        private String inputType;

        @JsonProperty("maxValue")
        private Object maxValue;

        @JsonProperty("minValue")
        private Object minValue;
        
        @JsonProperty("validValues")
        private List<Choice> validValues; //valid values that a user can set a variable to

        @JsonProperty("valueType")
        private String valueType;

        @JsonProperty("format")
        private String format;

        // Matches the first segment in keyProperties, then recurses on the rest with a narrower
        // map. Example: for "alarms.0.time", "alarms" is looked up first. "0" parses as an int, so
        // if alarms is an ArrayProperty with an element, a one-entry map {"0": element} is built
        // and "0.time" is resolved against it. "time" does not parse, so the element must be an
        // ObjectProperty, and "time" is looked up in its fields. Any failed step returns null, and
        // the index is never compared with a size.
        public static Property getPropertyFromKeyPath(Map<String, Property> keyProperties, String keyPath) {
            List<String> parts = new ArrayList<>(Arrays.asList(SystemUtils.splitOnDots(keyPath)));

            if(parts.size() > 0) {
                Property currentProperty = keyProperties.get(parts.get(0));
                // A single segment returns the direct lookup, which is null when the key is
                // absent.
                if(parts.size() == 1) {
                    return currentProperty;
                }

                parts.remove(0);
                String key = parts.get(0);
                // nextPath keeps the segment just read as its first part, so the recursive call
                // looks that segment up in the map chosen below.
                String nextPath = TextUtils.join(".", parts);

                Map<String, Property> nextKeyProperties = null;

                try {
                    // Only whether the segment parses matters; the number itself is unused. A
                    // segment too large for an int throws here and is treated as a field name
                    // instead.
                    Integer.parseInt(key);
                    if(currentProperty instanceof ArrayProperty && ((ArrayProperty) currentProperty).getElementProperty() != null) {
                        nextKeyProperties = new HashMap<>();
                        nextKeyProperties.put(key, ((ArrayProperty) currentProperty).getElementProperty());
                    }

                } catch(NumberFormatException e) {
                    if(currentProperty instanceof ObjectProperty && ((ObjectProperty) currentProperty).getFields() != null) {
                        nextKeyProperties = ((ObjectProperty) currentProperty).getFields();
                    }
                }

                // A null property, a property of the wrong kind, or one lacking an element or
                // fields leaves nextKeyProperties null, and control falls through to return null.
                if(nextKeyProperties != null) {
                    return getPropertyFromKeyPath(nextKeyProperties, nextPath);
                }

            }

            return null;
        }

        public Object getDefaultValue() {
            return defaultValue;
        }

        public String getInputType() {
            return inputType;
        }

        public Object getMaxValue() {
            return maxValue;
        }

        public Object getMinValue() {
            return minValue;
        }

        public List<Choice> getValidValues() {
            return validValues;
        }

        public String getValueType() {
            return valueType;
        }

        public static class Choice implements Serializable {
            @JsonProperty("displayName")
            private String displayName;

            /**
             * Flags the choice marked as the default among validValues; it stays false when the
             * JSON omits it.
             */
            @JsonProperty("isDefault")
            private boolean isDefault;

            @JsonProperty("value")
            private Object value;

            public String getDisplayName() {
                return displayName;
            }

            public Object getValue() {
                return value;
            }

            public boolean isDefault() {
                return isDefault;
            }
        }
    }

    public static class ArrayProperty extends Property {

        @JsonProperty("element")
        private Property elementProperty;

        public Property getElementProperty() {
            return elementProperty;
        }
    }

    public static class ObjectProperty extends Property {
        @JsonProperty("fields")
        private Map<String, Property> fields;

        public Map<String, Property> getFields() {
            return fields;
        }
    }

    public static class StringProperty extends Property {}
    public static class TimeProperty extends StringProperty {}
    public static class DateProperty extends StringProperty {}
    public static class BooleanProperty extends Property {}
    public static class DoubleProperty extends Property {}
    public static class IntProperty extends Property {}
    public static class TimestampProperty extends DoubleProperty {}
}
