/*
 * Click handler that opens the data tab from the main activity, passing null as the second
 * argument to ActivityUtils.openDataTab.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.utility.ActivityUtils;

public final class MainMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        ActivityUtils.openDataTab(activity, null);
    }

    public MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
