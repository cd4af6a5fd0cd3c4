/*
 * On each emission, whatever its value, starts the conversation timer on the main activity.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.MainActivity;

import io.reactivex.functions.Consumer;

public final class MainActivityTickConsumer implements Consumer {
    public final MainActivity activity;

    public MainActivityTickConsumer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void accept(Object obj) {
        this.activity.startConvoTimer();
    }
}
