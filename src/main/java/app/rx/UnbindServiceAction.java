/*
 * Success half of the transfer subscriptions: unbinds the ServiceConnection in the pair's second
 * slot through ActivityUtils.unbindAndEmit, passing the emitter and a fixed 0.
 */
package app.rx;

import android.app.Activity;
import android.content.ServiceConnection;
import android.util.Pair;

import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Action;

public final class UnbindServiceAction implements Action {

    public final Activity activity;
    public final Pair connectionPair;
    public final SingleEmitter emitter;

    public UnbindServiceAction(Activity activity, Pair connectionPair, SingleEmitter emitter) {
        this.activity = activity;
        this.connectionPair = connectionPair;
        this.emitter = emitter;
    }

    @Override
    public void run() {
        // Uses the same pair layout as UnbindOnErrorConsumer; the pair's first element is not read
        // here.
        ActivityUtils.unbindAndEmit(activity, (ServiceConnection) connectionPair.second, emitter, 0);
    }
}
