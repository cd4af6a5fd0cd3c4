/*
 * Consumer that rebuilds the tabs of its DataTabActivity on each emission. The value must be an
 * Integer or the cast throws, but populateTabs never receives it.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.DataTabActivity;

import io.reactivex.functions.Consumer;

public final class DataTabUpdateConsumer implements Consumer {
    public final DataTabActivity activity;

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        Integer num = (Integer) obj;
        activity.populateTabs();
    }

    public DataTabUpdateConsumer(DataTabActivity dataTabActivity) {
        this.activity = dataTabActivity;
    }
}
