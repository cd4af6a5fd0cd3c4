package com.google.firebase.perf.util;

import java.util.NoSuchElementException;

/** Stand-in for Firebase Performance's optional value: a value that may be absent. */
public final class Optional<T> {
    private final T value;

    public Optional(T value) {
        this.value = value;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }
}
