package app.rx;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.functions.Predicate;

public final class MacAddressMatcher implements Predicate {

    public final String macAddress;

    public MacAddressMatcher(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public final boolean test(Object t) {
        // A controller with no paired device (no address) does not match; the match is
        // case-sensitive.
        return macAddress.equals(((BTDeviceController) t).loadPairedDevice().getMacAddress());
    }
}
