package app.callbacks;

import android.view.View;
import android.widget.Toast;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ReferralTotalActivity;

import io.reactivex.functions.Consumer;

import java.util.Objects;

import timber.log.Timber;

/**
 * Logs the error, hides the spinner, then shows a long generic toast. The specific error text is
 * never shown to the user.
 */
public final class ReferralErrorToastHandler implements Consumer<Throwable> {
    public final ReferralTotalActivity activity;

    public ReferralErrorToastHandler(ReferralTotalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Throwable throwable) {
        Objects.requireNonNull(activity);
        Timber.d(throwable);
        this.activity.loadingSpinner.setVisibility(View.GONE);
        Toast.makeText(activity, activity.getResources().getString(R.string.error_generic), Toast.LENGTH_LONG).show();
    }
}
