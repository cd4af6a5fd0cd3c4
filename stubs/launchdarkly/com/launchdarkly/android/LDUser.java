package com.launchdarkly.android;

/** Stand-in for the LaunchDarkly 2.x user: the key that flags would be evaluated for. */
public class LDUser {
    private final String key;

    private LDUser(String key) {
        this.key = key;
    }

    public static class Builder {
        private final String key;

        public Builder(String key) {
            this.key = key;
        }

        public LDUser build() {
            return new LDUser(key);
        }
    }
}
