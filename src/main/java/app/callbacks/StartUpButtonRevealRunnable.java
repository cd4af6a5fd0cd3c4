package app.callbacks;

import com.fenmero.meadowlark2.activity.ContentRevealAnimatorListener;

/**
 * Makes the outer activity's button container VISIBLE (0).
 */
public final class StartUpButtonRevealRunnable implements Runnable {
    public final ContentRevealAnimatorListener host;

    @Override // java.lang.Runnable
    public final void run() {
        this.host.activity.buttonContainer.setVisibility(0);
    }

    public StartUpButtonRevealRunnable(ContentRevealAnimatorListener host) {
        this.host = host;
    }
}
