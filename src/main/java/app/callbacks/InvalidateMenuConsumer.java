/*
 * Consumer that ignores the emitted value and asks GlucoseEventsEditingActivity to invalidate its
 * options menu, so the menu is prepared again on each emission.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.GlucoseEventsEditingActivity;

import io.reactivex.functions.Consumer;

public final class InvalidateMenuConsumer implements Consumer {
    public final GlucoseEventsEditingActivity activity;

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        this.activity.invalidateOptionsMenu();
    }

    public InvalidateMenuConsumer(GlucoseEventsEditingActivity activity) {
        this.activity = activity;
    }
}
