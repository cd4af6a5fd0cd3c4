package app.callbacks;

import com.fenmero.meadowlark2.activity.PrandialConfirmationPage$3;

import io.reactivex.functions.Consumer;

import java.util.Objects;

import timber.log.Timber;

public final class PrandialErrorConsumer implements Consumer {
    public final PrandialConfirmationPage$3 prandialPage;

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        PrandialConfirmationPage$3 prandialConfirmationPage$3 = this.prandialPage;
        Throwable th = (Throwable) obj;
        Objects.requireNonNull(prandialConfirmationPage$3);
        // The error is logged and the page still closes with -1, so a failure never leaves it
        // open.
        Timber.d.d(th);
        prandialConfirmationPage$3.this$0.finishWithResult(-1);
    }

    public PrandialErrorConsumer(PrandialConfirmationPage$3 prandialPage) {
        this.prandialPage = prandialPage;
    }
}
