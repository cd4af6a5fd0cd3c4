/*
 * Stand-in for the iHealth SDK's BLE frame protocol
 * com.ellelor.communication.base.protocol.BleCommProtocol (not in the checkout). There is no BLE
 * link below it here: the simulated meters are served above this layer by iHealthDevicesManager,
 * so commands are logged and dropped and no frame ever arrives.
 */
package com.ellelor.communication.base.protocol;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

public class BleCommProtocol implements BaseCommProtocol {
    private final String mac;

    public BleCommProtocol(Context context, BaseComm comm, String mac, byte header, NewDataCallback callback) {
        this.mac = mac;
    }

    @Override
    public boolean isIdentified() {
        return false;
    }

    @Override
    public void packageData(String mac, byte[] command) {
        Log.d("BleCommProtocol", "no BLE link to " + this.mac + ", dropped " + ByteBufferUtil.Bytes2HexString(command));
    }

    @Override
    public void unPackageData(byte[] frame) {
    }

    @Override
    public void unPackageDataUuid(String uuid, byte[] frame) {
    }

    @Override
    public void destroy() {
    }
}
