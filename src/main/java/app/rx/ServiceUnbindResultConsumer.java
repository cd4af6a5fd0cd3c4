/*
 * Bridges an inner Integer result to an outer Single. The pair's first value is never read, and
 * its second must be a ServiceConnection or the cast fails. Unbinding and emitting are left to
 * ActivityUtils.unbindAndEmit, which receives the activity, the connection, the emitter and the
 * result.
 */
package app.rx;

import android.app.Activity;
import android.content.ServiceConnection;
import android.util.Pair;

import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

/**
 * Success counterpart of UnbindOnErrorConsumer2: passes the Integer result and the pair's
 * ServiceConnection to ActivityUtils.unbindAndEmit.
 */
public final class ServiceUnbindResultConsumer implements Consumer {
    public final Activity activity;
    public final Pair connectionPair;
    public final SingleEmitter emitter;

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        Integer num = (Integer) obj;
        Object connection = connectionPair.second;
        ActivityUtils.unbindAndEmit(activity, (ServiceConnection) connection, emitter, num);
    }

    public ServiceUnbindResultConsumer(Activity activity, Pair pair, SingleEmitter singleEmitter) {
        this.activity = activity;
        this.connectionPair = pair;
        this.emitter = singleEmitter;
    }
}
