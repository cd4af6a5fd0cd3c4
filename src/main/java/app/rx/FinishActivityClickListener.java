/*
 * Dialog click listener that finishes the held activity whichever button or item is clicked, since
 * it ignores both the dialog and the index.
 */
package app.rx;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    public final Activity $activity;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.$activity.finish();
    }

    public FinishActivityClickListener(Activity activity) {
        this.$activity = activity;
    }
}
