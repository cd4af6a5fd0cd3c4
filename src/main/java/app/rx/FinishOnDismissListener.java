/*
 * Dialog dismiss listener that finishes the given activity, so any dismissal of the dialog also
 * closes the activity.
 */
package app.rx;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener
{
    public final Activity activity;

    public FinishOnDismissListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        activity.finish();
    }
}
