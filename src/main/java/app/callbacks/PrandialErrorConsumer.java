package app.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.activity.PrandialConfirmationPage;

import io.reactivex.functions.Consumer;

import java.util.Objects;

import timber.log.Timber;

public final class PrandialErrorConsumer implements Consumer {
    public final PrandialConfirmationPage prandialPage;

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        Objects.requireNonNull(prandialPage);
        // The error is logged and the page still closes with RESULT_OK, so a failure never leaves
        // it open.
        Timber.d(th);
        prandialPage.finishWithResult(Activity.RESULT_OK);
    }

    public PrandialErrorConsumer(PrandialConfirmationPage prandialPage) {
        this.prandialPage = prandialPage;
    }
}
