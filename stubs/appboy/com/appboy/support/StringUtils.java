package com.appboy.support;

/** Stand-in for the Appboy (Braze) SDK's string helper. */
public class StringUtils {

    /** True for null, the empty string and a string of blanks. */
    public static boolean isNullOrBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
