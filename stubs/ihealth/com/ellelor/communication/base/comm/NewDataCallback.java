/*
 * Stand-in for the iHealth SDK's frame listener com.ellelor.communication.base.comm.NewDataCallback
 * (not in the checkout): a protocol hands each decoded frame to it.
 */
package com.ellelor.communication.base.comm;

public interface NewDataCallback {
    void haveNewData(int command, int length, byte[] data);

    void haveNewDataUuid(String uuid, byte[] data);
}
