package app.rx;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.functions.Predicate;

public final class MacAddressPredicate implements Predicate<BTDeviceController> {
    public final String macAddress;

    public MacAddressPredicate(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Exact, case-sensitive match. A null paired device or null address throws
     * NullPointerException instead of returning false.
     */
    @Override public boolean test(BTDeviceController currentBTController) {
        return currentBTController.loadPairedDevice().getMacAddress().equals(macAddress);
    }
}
