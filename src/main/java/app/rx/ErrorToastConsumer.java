/*
 * Generic error handler for Rx subscriptions: it logs the throwable at debug level and shows the
 * generic error string through ActivityUtils.showMessage with the held context.
 */
package app.rx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ErrorToastConsumer implements Consumer<Throwable> {

    public final Context context;

    public ErrorToastConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(@NonNull final Throwable throwable) {
        Timber.d(throwable);
        ActivityUtils.showMessage(context, R.string.error_generic);
    }
}
