/*
 * Handles an error by logging it at debug level and then uploading the FCM token, so the upload
 * still happens after the failure.
 */
package app.rx;

import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class SyncErrorHandler implements Consumer {

    public static final SyncErrorHandler INSTANCE = new SyncErrorHandler();

    @Override
    public final void accept(Object value) {
        Timber.d((Throwable) value);
        UserUtils.uploadFcmToken();
    }
}
