/*
 * Click listener that asks MainActivity to request fit permissions on every click. It does not use
 * the clicked view.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.MainActivity;

public final class MainViewClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.requestFitPermissions();
    }

    public MainViewClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
