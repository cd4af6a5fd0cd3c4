/*
 * Error consumer for the main screen that only hides the loading indicator. The throwable is
 * neither logged nor reported.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.MainActivity;

import io.reactivex.functions.Consumer;

public final class MainErrorDismissHandler implements Consumer<Throwable> {
    public final MainActivity activity;

    public MainErrorDismissHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Throwable throwable) {
        activity.loadingIndicator.hide();
    }
}
