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
        String macAddress = this.macAddress;
        // Throws NullPointerException if the paired device or its address is null; the match is
        // case-sensitive.
        return ((BTDeviceController) t).loadPairedDevice().getMacAddress().equals(macAddress);
    }
}
