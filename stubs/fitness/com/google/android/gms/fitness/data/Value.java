package com.google.android.gms.fitness.data;

/**
 * Stand-in for Google Fit's Value: one field's value in a data point. A value that was set holds
 * what it was set to; an unset one (a field the point lacks) reads as 0 and prints as "unset".
 * Only float values can be set.
 */
public final class Value {
    private final int format;
    private float floatValue;
    private boolean set;

    Value(int format) {
        this.format = format;
    }

    public int asInt() {
        if (format != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not in int format");
        }
        return 0;
    }

    public float asFloat() {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        return floatValue;
    }

    public void setFloat(float value) {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        this.floatValue = value;
        this.set = true;
    }

    @Override
    public String toString() {
        return set ? String.valueOf(floatValue) : "unset";
    }
}
