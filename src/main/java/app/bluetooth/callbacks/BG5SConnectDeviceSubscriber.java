/*
 * Starts a connection to a stored Bluetooth device when a Single is subscribed. The emitter goes
 * to the controller before the connect request, so later connection outcomes can reach the
 * subscriber through it. A refused request fails the Single at once; an accepted one is only
 * logged, leaving completion to the controller.
 */
package app.bluetooth.callbacks;

import com.ellelor.communication.manager.iHealthDevicesManager;
import com.fenmero.meadowlark2.controller.IHealthBG5SController;
import com.fenmero.meadowlark2.controller.IHealthDeviceController;
import com.fenmero.meadowlark2.model.device.BTDevice;

import app.util.StringHelpers;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import timber.log.Timber;

public final class BG5SConnectDeviceSubscriber implements SingleOnSubscribe {
    public final IHealthBG5SController controller;
    public final BTDevice device;

    public BG5SConnectDeviceSubscriber(IHealthBG5SController controller, BTDevice device) {
        this.controller = controller;
        this.device = device;
    }

    @Override public final void subscribe(SingleEmitter emitter) {
        // Registered before connectDevice runs, so an event that arrives right after the request
        // still finds an emitter.
        controller.subscribeEmitter(emitter);
        boolean isConnect =
                iHealthDevicesManager.getInstance().connectDevice(IHealthDeviceController.userName,
                        device.getIdentifier(), device.getName());
        // A false return covers both a refused permission and an invalid address; the error
        // message is a status key, not display text.
        if (!isConnect) {
            Timber.d("Haven’t permission to connect this device or the mac is not valid");
            emitter.onError(new Error("status.bluetooth.transfer.failed.cannotConnectDevice"));
        } else {
            Timber.d(StringHelpers.newBuilderWith("connecting mac:")
                    .append(device.getIdentifier())
                    .append(" type: ")
                    .append(device.getName())
                    .toString());
        }
    }
}
