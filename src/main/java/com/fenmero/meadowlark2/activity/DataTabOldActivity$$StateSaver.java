/*
 * Copies the activity's pictureUri field into a Bundle under the key "pictureUri" and reads it
 * back from that key. Both methods go through one shared InjectionHelper that is built with this
 * class's name and an empty bundler map.
 */
package com.fenmero.meadowlark2.activity;

import android.net.Uri;
import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

/**
 * This class is generated. Do not modify anything.
 */
public class DataTabOldActivity$$StateSaver<T extends DataTabOldActivity> extends Injector.Object<T> {

    /** HashMap containing all Bundlers. */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

    /** Helper class. */
    private static final InjectionHelper HELPER = new InjectionHelper("com.fenmero.meadowlark2.activity.DataTabOldActivity$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        // Reads the same key that save writes. The cast expects the stored Parcelable to be a Uri.
        target.pictureUri = (Uri) HELPER.getParcelable(state, "pictureUri");
    }

    @Override
    public void save(T target, Bundle state) {
        // Stores the current value, which may be null, so restore can bring it back after the
        // activity is recreated.
        HELPER.putParcelable(state, "pictureUri", target.pictureUri);
    }
}
