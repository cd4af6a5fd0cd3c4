package app.callbacks;

import com.fenmero.meadowlark2.activity.StartUpActivity$2;

/**
 * Makes the outer activity's button container VISIBLE (0).
 */
public final class StartUpButtonRevealRunnable implements Runnable {
    public final StartUpActivity$2 host;

    @Override // java.lang.Runnable
    public final void run() {
        this.host.activity.buttonContainer.setVisibility(0);
    }

    public StartUpButtonRevealRunnable(StartUpActivity$2 host) {
        this.host = host;
    }
}
