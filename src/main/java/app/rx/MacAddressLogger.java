/*
 * Logs the paired device's MAC address at debug level and returns the same address;
 * loadPairedDevice is called once for the log and again for the return value.
 */
package app.rx;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.functions.Function;

import timber.log.Timber;

public final class MacAddressLogger implements Function<BTDeviceController, String> {
    public static final MacAddressLogger INSTANCE = new MacAddressLogger();

    @Override public String apply(BTDeviceController controller) {
        Timber.d(controller.loadPairedDevice().getMacAddress());
        return controller.loadPairedDevice().getMacAddress();
    }
}
