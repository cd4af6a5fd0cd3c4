/*
 * Handles a dialog click without acting on the dialog or the button index; its only step reads
 * UserUtils.awsRegion into a local.
 */
package app.rx;

import android.content.DialogInterface;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.utility.UserUtils;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface adb, int which) {
        Regions region = UserUtils.awsRegion;
    }
}
