/*
 * Reaches the button container through host.activity, so host and its activity must both be
 * non-null when the runnable runs. StartUpButtonShowRunnable does the same through an activity it
 * holds directly.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.ContentRevealAnimatorListener;

/**
 * Makes the outer activity's button container VISIBLE.
 */
public final class StartUpButtonRevealRunnable implements Runnable {
    public final ContentRevealAnimatorListener host;

    @Override // java.lang.Runnable
    public final void run() {
        this.host.activity.buttonContainer.setVisibility(View.VISIBLE);
    }

    public StartUpButtonRevealRunnable(ContentRevealAnimatorListener host) {
        this.host = host;
    }
}
