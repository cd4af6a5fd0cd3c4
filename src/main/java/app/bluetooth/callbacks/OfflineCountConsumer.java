/*
 * Given a count of offline records, starts a sync of pending events only when the count is above
 * zero; a count of zero or less does nothing.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

public final class OfflineCountConsumer implements Consumer<Integer> {

    public final Context context;

    public OfflineCountConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(Integer integer) {
        if (integer > 0) {
            // Fire-and-forget: responses go to DataSyncResponseConsumer2, and errors are only
            // logged.
            ActivityUtils.getEventsToSync(context)
                    .flatMap(ScaleListMapper.INSTANCE)
                    .subscribe(new DataSyncResponseConsumer2(context), ThrowableLogConsumer.instance);
        }
    }
}
