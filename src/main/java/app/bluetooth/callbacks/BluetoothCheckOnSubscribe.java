/*
 * A Completable gate that completes when Bluetooth is on and otherwise fails with an Error
 * carrying the caller's message; the check is made anew for every subscription.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.utility.BluetoothUtils;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public final class BluetoothCheckOnSubscribe implements CompletableOnSubscribe {

    public final String message;

    public BluetoothCheckOnSubscribe(String message) {
        this.message = message;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        if (BluetoothUtils.isBluetoothEnabled()) {
            emitter.onComplete();
        } else {
            emitter.onError(new Error(message));
        }
    }
}
