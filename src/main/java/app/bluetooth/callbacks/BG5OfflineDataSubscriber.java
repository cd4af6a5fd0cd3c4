/*
 * Runs one offline-data fetch from a blood glucose controller as a Single. When a control is
 * present, it listens on the controller's eventsSubject and then sends the device commands.
 * Otherwise it fails at once with a fixed status key.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.IHealthBG5Controller;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.functions.Functions;

import java.util.List;

public final class BG5OfflineDataSubscriber implements SingleOnSubscribe {

    public final IHealthBG5Controller controller;

    public BG5OfflineDataSubscriber(IHealthBG5Controller controller) {
        this.controller = controller;
    }

    @Override
    public void subscribe(SingleEmitter emitter) {
        if (controller.getControl() != null) {
            // Subscribing before the commands go out lets a list that the subject emits in reply
            // reach OfflineListConsumer. setDisposable ties that listener's lifetime to the
            // Single's.
            emitter.setDisposable(controller.eventsSubject
                    .subscribe(new OfflineListConsumer(emitter), new ErrorForwarder(emitter), Functions.EMPTY_ACTION, Functions.emptyConsumer()));
            controller.getControl();
            controller.bg5Control.setTime();
            controller.bg5Control.setUnit(2);
            controller.bg5Control.getOfflineData();
            controller.bg5Control.deleteOfflineData();
        } else {
            emitter.onError(new Error("status.bluetooth.transfer.failed.cannotConnectDevice"));
        }
    }
}
