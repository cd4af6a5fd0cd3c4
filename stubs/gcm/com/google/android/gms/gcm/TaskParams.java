package com.google.android.gms.gcm;

import android.os.Bundle;

/** Stand-in for GCM Network Manager's task parameters: the tag and extras of a scheduled task. */
public class TaskParams {
    private final String tag;
    private final Bundle extras;

    public TaskParams(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
