/*
 * Ignores its input and returns ActivityUtils.getEventsToSync for the held context, so a finished
 * step in a chain yields the events to sync.
 */
package app.rx;

import android.content.Context;

import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Function;

public final class StatusMapper implements Function {
    public final Context context;

    public StatusMapper(Context context) {
        this.context = context;
    }

    @Override public Object apply(Object success) {
        return ActivityUtils.getEventsToSync(context);
    }
}
