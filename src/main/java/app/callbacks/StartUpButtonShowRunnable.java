/*
 * Runnable that sets StartUpActivity's button container to VISIBLE. Because it changes a view, it
 * has to run on the UI thread.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.StartUpActivity;

public final class StartUpButtonShowRunnable implements Runnable {
    public final StartUpActivity activity;

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.buttonContainer.setVisibility(View.VISIBLE);
    }

    public StartUpButtonShowRunnable(StartUpActivity activity) {
        this.activity = activity;
    }
}
