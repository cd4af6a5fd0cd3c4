package com.launchdarkly.android;

/** Stand-in for the LaunchDarkly 2.x client configuration: the mobile key, which the stand-in never uses. */
public class LDConfig {
    private LDConfig() {
    }

    public static class Builder {
        public Builder setMobileKey(String mobileKey) {
            return this;
        }

        public LDConfig build() {
            return new LDConfig();
        }
    }
}
