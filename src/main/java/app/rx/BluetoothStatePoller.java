/*
 * Polls Bluetooth on the subscribing thread and reports its state through the given subject, not
 * the emitter. The emitter only completes, once the activity is destroyed. Between checks the loop
 * sleeps interval milliseconds, and it stops early when the subscription is disposed.
 */
package app.rx;

import android.app.Activity;

import com.fenmero.meadowlark2.utility.BluetoothUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.subjects.Subject;

/**
 * Polls the Bluetooth state until the activity is destroyed. Pushes the off state while
 * Bluetooth is off and the disconnected state once it is turned back on.
 */
public final class BluetoothStatePoller
        implements io.reactivex.ObservableOnSubscribe<Object> {

    public final Activity activity;
    public final Subject subject;

    public final int interval;

    public BluetoothStatePoller(final Activity activity, final Subject subject,
                                final int interval) {
        this.activity = activity;
        this.subject = subject;
        this.interval = interval;
    }

    @Override
    public void subscribe(final ObservableEmitter<Object> emitter)
            throws Exception {
        // Tracks whether the last state seen was off, so "disconnected_state" is pushed once per
        // change from off to on. For polls seeing off, off, on, on, the subject receives two off
        // states, then one disconnected state, then nothing.
        boolean previouslyDisconnected = false;

        while (!activity.isDestroyed() && !emitter.isDisposed()) {
            if (!BluetoothUtils.isBluetoothEnabled()) {
                previouslyDisconnected = true;
                subject.onNext("bluetooth_off_state");
            } else if (previouslyDisconnected) {
                previouslyDisconnected = false;
                subject.onNext("disconnected_state");
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // Disposal can interrupt the sleep, and then the loop ends quietly; any other
                // interruption is rethrown, and the create operator reports it as an error.
                if (emitter.isDisposed()) {
                    return;
                }
                throw e;
            }
        }
        emitter.onComplete();
    }
}
