/*
 * Stand-in for the iHealth SDK's frame protocol type
 * com.ellelor.communication.base.protocol.BaseCommProtocol (not in the checkout): the calls that
 * the instruction sets and UsbUnpackageData make on it.
 */
package com.ellelor.communication.base.protocol;

public interface BaseCommProtocol {
    boolean isIdentified();

    void packageData(String mac, byte[] command);

    void unPackageData(byte[] frame);

    void unPackageDataUuid(String uuid, byte[] frame);

    void destroy();
}
