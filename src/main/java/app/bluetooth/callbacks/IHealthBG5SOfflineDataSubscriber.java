/*
 * Reads stored readings from the glucose meter. When the controller has a control object, it
 * subscribes the Single to eventsSubject, then sends a time sync with the local time zone, a unit
 * setting, a request for offline data and a delete of that data, in that order. The first value
 * pushed to eventsSubject completes the Single. With no control object the Single fails with a
 * cannot-connect status key.
 */
package app.bluetooth.callbacks;

import com.ellelor.communication.utils.ByteBufferUtil;
import com.fenmero.meadowlark2.controller.IHealthBG5SController;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.functions.Functions;

import java.util.Date;

public final class IHealthBG5SOfflineDataSubscriber implements SingleOnSubscribe {
    public final IHealthBG5SController controller;

    public IHealthBG5SOfflineDataSubscriber(IHealthBG5SController controller) {
        this.controller = controller;
    }

    @Override public final void subscribe(
            SingleEmitter emitter
    ) {
        // Subscribes to eventsSubject before any request goes to the device, so a reply
        // pushed to the subject is seen.
        if (!(controller.getControl() == null)) {
            // setDisposable ties the subject subscription to the Single, so disposing the Single
            // also stops listening.
            emitter.setDisposable(controller.eventsSubject.subscribe(new DeviceListConsumer(emitter),
                    new ErrorEmitConsumer(emitter), Functions.EMPTY_ACTION, Functions.emptyConsumer()));
            controller.getControl();
            controller.bg5sControl.setTime(new Date(), ByteBufferUtil.getTimeZone());
            controller.bg5sControl.setUnit(2);
            // The fetch is requested before the delete that follows it.
            controller.bg5sControl.getOfflineData();
            controller.bg5sControl.deleteOfflineData();
        } else {
            Error e = new Error("status.bluetooth.transfer.failed.cannotConnectDevice");
            emitter.onError(e);
        }
    }
}
