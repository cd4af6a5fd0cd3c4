package com.fenmero.meadowlark2.testing;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

/**
 * ButterKnife drops every click on a bound view until the main looper runs the re-enable that the last click posted.
 * Robolectric empties the looper at the end of each test, so a test that ends right after such a click leaves all
 * later clicks of the JVM dropped; a test that clicks bound views calls {@link #reset} first.
 */
public final class ClickDebouncing {
    private ClickDebouncing() {
    }

    public static void reset() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
