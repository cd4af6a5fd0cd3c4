package app.callbacks;

import com.fenmero.meadowlark2.activity.StartUpActivity;

/**
 * Same reveal as the nested-host runnable, but holds StartUpActivity directly.
 */
public final class StartUpButtonShowRunnable implements Runnable {
    public final StartUpActivity activity;

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.buttonContainer.setVisibility(0);
    }

    public StartUpButtonShowRunnable(StartUpActivity activity) {
        this.activity = activity;
    }
}
