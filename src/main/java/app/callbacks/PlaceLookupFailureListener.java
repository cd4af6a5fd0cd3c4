/*
 * Logs a failed place detail lookup at debug level; one shared instance serves every caller.
 */
package app.callbacks;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.StringHelpers;

import timber.log.Timber;

public final class PlaceLookupFailureListener implements OnFailureListener {

    public static final PlaceLookupFailureListener INSTANCE = new PlaceLookupFailureListener();

    @Override
    public final void onFailure(Exception e) {
        // The message is the fixed prefix followed by the exception's toString, with no format
        // arguments.
        Timber.d(StringHelpers.newBuilderWith("error in parsing google place detail API: ").append(e.toString()).toString(),
                new Object[0]);
    }

}
