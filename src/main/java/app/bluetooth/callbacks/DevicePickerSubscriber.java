/*
 * Resolves a device list to a single choice. A null or empty list fails with a device-not-found
 * key, and one device succeeds at once. Several devices open a dialog where the user picks one or
 * cancels.
 */
package app.bluetooth.callbacks;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.controller.DeviceChoiceClickListener;
import com.fenmero.meadowlark2.model.device.BTDevice;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

public final class DevicePickerSubscriber implements SingleOnSubscribe<BTDevice> {

    public final BTDeviceController controller;
    public final List<BTDevice> devices;
    public final Context context;

    public DevicePickerSubscriber(BTDeviceController controller, List<BTDevice> devices, Context context) {
        this.controller = controller;
        this.devices = devices;
        this.context = context;
    }

    @Override
    public void subscribe(SingleEmitter<BTDevice> emitter) {
        if (devices == null || devices.isEmpty()) {
            emitter.onError(new Error("status.bluetooth.pair.failed.deviceNotFound"));
        } else {
            // With exactly one device, no dialog is shown and the user is never asked to confirm.
            if (devices.size() == 1) {
                BTDevice device = devices.get(0);
                emitter.onSuccess(device);
            } else {
                // Names are filled in list order, so dialog row i stands for devices.get(i);
                // DeviceChoiceClickListener receives the same list and the emitter.
                CharSequence[] names = new CharSequence[devices.size()];
                for (int i = 0; i < devices.size(); i++) {
                    names[i] = devices.get(i).getFullName();
                }
                AlertDialog alertDialog = new AlertDialog.Builder(context).setItems(names,
                        new DeviceChoiceClickListener(controller, emitter, devices))
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the dialog, for example with Back, fails the Single
                                // with the pair-cancelled key so the caller is not left waiting.
                                emitter.onError(new Error("status.bluetooth.pair.cancelled"));
                            }
                        })
                        .create();
                // The title is set after create(), and show() runs on the thread that called
                // subscribe, which for a dialog has to be the UI thread.
                alertDialog.setTitle(context.getString(R.string.choose_a_device_to_pair));
                alertDialog.show();
            }
        }
    }
}
