/*
 * Reads the stored offline measurements from a blood pressure monitor as a Single. It subscribes
 * to the controller's resultSubject first, routing lists to success and errors to failure, and
 * only then asks the device control for its offline data.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.IHealthBPMController;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleCreate;

public final class BpmOfflineSubscribe implements SingleOnSubscribe {
    public final IHealthBPMController controller;

    @Override
    public final void subscribe(SingleEmitter singleEmitter) {
        if (controller.getControl() != null) {
            // Setting this subscription as the emitter's disposable ends it when the Single is
            // disposed.
            singleEmitter.setDisposable(controller.resultSubject.subscribe(new ListSuccessConsumer(singleEmitter), new DisposableErrorEmitConsumer(singleEmitter), Functions.EMPTY_ACTION, Functions.emptyConsumer()));
            // The request is sent only after the subscription is in place, so a result pushed to
            // resultSubject in response has a receiver.
            controller.getControl().getOfflineData();
            return;
        }
        singleEmitter.onError(new Error("status.bluetooth.transfer.failed.cannotConnectDevice"));
    }

    public BpmOfflineSubscribe(IHealthBPMController iHealthBPMController) {
        this.controller = iHealthBPMController;
    }
}
