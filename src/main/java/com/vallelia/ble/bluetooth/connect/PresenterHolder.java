/*
 * Keeps a ScanConnector reference and serves as a ReconnectTask.ReconnectListener, with no methods
 * of its own.
 */
package com.vallelia.ble.bluetooth.connect;

public class PresenterHolder implements ReconnectTask.ReconnectListener {
    public final ScanConnector presenter;

    public PresenterHolder(ScanConnector autoConnectPresenter) {
        this.presenter = autoConnectPresenter;
    }
}
