/*
 * Logs the username and status that the SDK reports for a device user, which is the only
 * notification this callback handles.
 */
package com.fenmero.meadowlark2.controller;

import com.ellelor.communication.manager.iHealthDevicesCallback;

import timber.log.Timber;

/**
 * Callback used to receive device user information.
 */
public final class UserStatusCallback extends iHealthDevicesCallback {
    @Override
    public void onUserStatus(String username, int userStatus) {
        Timber.d("username:" + username + " - userstatus:" + userStatus);
    }
}
