/*
 * Error counterpart of ServiceUnbindResultConsumer. It hands the failure, the held activity, the
 * pair's ServiceConnection and the outer emitter to ActivityUtils.unbindWithError. Only the pair's
 * second value is read, and it must be a ServiceConnection.
 */
package app.rx;

import android.app.Activity;
import android.content.ServiceConnection;
import android.util.Pair;

import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

public final class UnbindOnErrorConsumer2 implements Consumer {
    public final Activity activity;
    public final Pair connectionPair;
    public final SingleEmitter emitter;

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        Object connection = connectionPair.second;
        ActivityUtils.unbindWithError(activity, (ServiceConnection) connection, emitter, throwable);
    }

    public UnbindOnErrorConsumer2(Activity activity, Pair pair, SingleEmitter singleEmitter) {
        this.activity = activity;
        this.connectionPair = pair;
        this.emitter = singleEmitter;
    }
}
