/*
 * Error half of the transfer subscriptions: passes the activity, the ServiceConnection held in the
 * pair's second slot, the emitter and the throwable to ActivityUtils.unbindWithError.
 */
package app.rx;

import android.app.Activity;
import android.content.ServiceConnection;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

public final class UnbindOnErrorConsumer implements Consumer<Throwable> {

    public final Activity activity;
    public final Pair connectionPair;
    public final SingleEmitter emitter;

    public UnbindOnErrorConsumer(Activity activity, Pair connectionPair, SingleEmitter emitter) {
        this.activity = activity;
        this.connectionPair = connectionPair;
        this.emitter = emitter;
    }

    @Override
    public void accept(@NonNull final Throwable throwable) {
        // The pair's second element must be a ServiceConnection, or this cast throws a
        // ClassCastException.
        ActivityUtils.unbindWithError(activity, (ServiceConnection) connectionPair.second, emitter, throwable);
    }
}
