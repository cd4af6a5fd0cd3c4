/*
 * When run, disconnects the given controller through disconnect2 and then cancels its scan, in
 * that order.
 */
package app.rx;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.functions.Action;

public final class BTDeviceResetter implements Action {
    public final BTDeviceController controller;

    public BTDeviceResetter(BTDeviceController controller) {
        this.controller = controller;
    }

    @Override public void run() {
        controller.disconnect2();
        controller.cancelScan();
    }
}
