/*
 * Runs one offline-data read on the scale as a Single. It listens on eventsSubject2 first, then
 * asks the control for offline data. Without a control it fails with the cannot-connect key.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.IHealthScaleController;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.functions.Functions;

import java.util.List;

public final class ScaleOfflineDataSubscriber implements SingleOnSubscribe {

    public final IHealthScaleController controller;

    public ScaleOfflineDataSubscriber(IHealthScaleController controller) {
        this.controller = controller;
    }

    @Override
    public void subscribe(SingleEmitter emitter) {
        if (controller.getControl() != null) {
            // The listener's subscription becomes the Single's disposable, so cancelling the
            // Single stops listening; errors pass through SingleErrorForwarder.
            emitter.setDisposable(controller.eventsSubject2
                    .subscribe(new ListEmitConsumer(emitter), new SingleErrorForwarder(emitter), Functions.EMPTY_ACTION, Functions.emptyConsumer()));
            controller.getControl().getOfflineData();
        } else {
            emitter.onError(new Error("status.bluetooth.transfer.failed.cannotConnectDevice"));
        }
    }
}
