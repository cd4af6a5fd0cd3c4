/*
 * Stand-in for the iHealth SDK's firmware image record com.ellelor.communication.utils.FirmWare
 * (not in the checkout): the per-block CRC list that IdentifyIns2 sends with each block.
 */
package com.ellelor.communication.utils;

import java.util.ArrayList;
import java.util.List;

public class FirmWare {
    private final List<byte[]> crcList = new ArrayList<>();

    public List<byte[]> getCrcList() {
        return crcList;
    }
}
