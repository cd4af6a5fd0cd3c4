/*
 * Dialog click listener that opens the Play Store through SystemUtils.openPlayStore for the held
 * activity, whichever button or item was clicked.
 */
package app.rx;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenmero.meadowlark2.utility.SystemUtils;

public final class SystemUtilsClickListener implements DialogInterface.OnClickListener {
    public final Activity $activity;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        SystemUtils.openPlayStore(this.$activity);
    }

    public SystemUtilsClickListener(Activity activity) {
        this.$activity = activity;
    }
}
