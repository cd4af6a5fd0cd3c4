/*
 * Stateless dialog button listener whose only effect is a debug log entry "ok". The shared
 * instance can serve any dialog.
 */
package app.callbacks;

import android.content.DialogInterface;

import timber.log.Timber;

public final class OkClickListener implements DialogInterface.OnClickListener {
    public static final OkClickListener instance = new OkClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Timber.d("ok", new Object[0]);
    }
}
