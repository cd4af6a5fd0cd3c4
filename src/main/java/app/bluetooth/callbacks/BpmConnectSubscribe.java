/*
 * Starts a blood pressure monitor connection for one device when a Single is subscribed. The
 * emitter is handed to the controller first, and then the connect request goes to the shared
 * iHealthDevicesManager with the controller's static user name and the device's identifier and
 * name.
 */
package app.bluetooth.callbacks;

import com.ellelor.communication.manager.iHealthDevicesManager;
import com.fenmero.meadowlark2.controller.IHealthBPMController;
import com.fenmero.meadowlark2.controller.IHealthDeviceController;
import com.fenmero.meadowlark2.model.device.BTDevice;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.operators.single.SingleCreate;

import app.util.StringHelpers;

import timber.log.Timber;

public final class BpmConnectSubscribe implements SingleOnSubscribe {
    public final IHealthBPMController controller;
    public final BTDevice device;

    @Override
    public final void subscribe(SingleEmitter singleEmitter) {
        // Registering before connectDevice means the emitter is already stored on the controller
        // by the time the request is issued.
        controller.subscribeEmitter(singleEmitter);
        // A true result only means the request was accepted; this method emits nothing on success,
        // so the Single resolves only through the emitter given to the controller.
        if (iHealthDevicesManager.getInstance().connectDevice(IHealthDeviceController.userName, device.getIdentifier(), device.getName())) {
            StringBuilder stringBuilder = StringHelpers.newBuilderWith("connecting mac:");
            stringBuilder.append(device.getIdentifier());
            stringBuilder.append(" type: ");
            stringBuilder.append(device.getName());
            Timber.d(stringBuilder.toString(), new Object[0]);
            return;
        }
        // A false result fails the Single right away with the cannotConnectDevice error key.
        Timber.d("Haven\u2019t permission to connect this device or the mac is not valid", new Object[0]);
        singleEmitter.onError(new Error("status.bluetooth.transfer.failed.cannotConnectDevice"));
    }

    public BpmConnectSubscribe(IHealthBPMController iHealthBPMController, BTDevice device) {
        this.controller = iHealthBPMController;
        this.device = device;
    }
}
