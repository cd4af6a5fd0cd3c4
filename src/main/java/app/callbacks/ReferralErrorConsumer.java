/*
 * Handles a referral request error by logging the Throwable with Timber and showing a long toast
 * with the generic error text. The details reach only the log.
 */
package app.callbacks;

import android.widget.Toast;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ReferralActivity;

import io.reactivex.functions.Consumer;

import java.util.Objects;

import timber.log.Timber;

public final class ReferralErrorConsumer implements Consumer {
    public final ReferralActivity activity;

    public ReferralErrorConsumer(ReferralActivity referralActivity) {
        this.activity = referralActivity;
    }

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        Objects.requireNonNull(activity);
        Timber.d(throwable);
        Toast.makeText(activity, activity.getResources().getString(R.string.error_generic), Toast.LENGTH_LONG).show();
    }
}
