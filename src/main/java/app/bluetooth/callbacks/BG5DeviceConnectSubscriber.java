/*
 * Connects a BG5 meter through the shared iHealthDevicesManager when a Single is subscribed. The
 * emitter is handed to the controller first, so a connection result that arrives later can be
 * routed to this Single. A refused request fails the Single at once.
 */
package app.bluetooth.callbacks;

import com.ellelor.communication.manager.iHealthDevicesManager;
import com.fenmero.meadowlark2.controller.IHealthBG5Controller;
import com.fenmero.meadowlark2.controller.IHealthDeviceController;
import com.fenmero.meadowlark2.model.device.BTDevice;

import app.util.StringHelpers;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.operators.single.SingleCreate;

import timber.log.Timber;

public final class BG5DeviceConnectSubscriber implements SingleOnSubscribe {
    public final IHealthBG5Controller controller;
    public final BTDevice device;

    public BG5DeviceConnectSubscriber(
        IHealthBG5Controller controller,
        BTDevice device
    ) {
        this.controller = controller;
        this.device = device;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        // This must come before connectDevice, or a fast connection event could arrive while the
        // controller has no emitter to complete.
        controller.subscribeEmitter(emitter);
        // The manager returns false when it refuses the request, and the call uses the user name
        // shared through IHealthDeviceController.
        boolean successful = iHealthDevicesManager.getInstance().connectDevice(
            IHealthDeviceController.userName,
            device.getIdentifier(),
            device.getName()
        );

        // On refusal the Single fails with a resource-key style message. On acceptance it only
        // logs and stays pending until the controller emits through the stored emitter.
        if (!successful) {
            Timber.d("Haven\u2019t permission to connect this device or the mac is not valid", new Object[0]);
            emitter.onError(new Error("status.bluetooth.transfer.failed.cannotConnectDevice"));
        } else {
            Timber.d(
                StringHelpers.newBuilderWith("connecting mac:")
                    .append(device.getIdentifier())
                    .append(" type: ")
                    .append(device.getName())
                    .toString(),
                new Object[0]
            );
        }
    }
}
