package app.rx;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.functions.Predicate;

public final class MacAddressPredicate implements Predicate<BTDeviceController> {
    public final String macAddress;

    public MacAddressPredicate(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Exact, case-sensitive match. A controller with no paired device (no address) does not
     * match.
     */
    @Override public boolean test(BTDeviceController currentBTController) {
        return macAddress.equals(currentBTController.loadPairedDevice().getMacAddress());
    }
}
