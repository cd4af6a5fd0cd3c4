/*
 * Bind-failure listener that sets the shared BindState.bindFailed flag to true and ignores the
 * error details.
 */
package com.vallelia.ble.report;

import com.vallelia.ble.callback.BindCallBack;

public final class BindFailedCallback implements BindCallBack.ICallBack {
    @Override
    public void onFailed(BindCallBack.BindFailedError error) {
        BindState.bindFailed = true;
    }
}
