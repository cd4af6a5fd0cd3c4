package app.callbacks;

import com.fenmero.meadowlark2.activity.PrandialConfirmationPage$3;

import io.reactivex.functions.Action;

/**
 * When the action completes, the outer page finishes with result 10, unlike the error path's -1.
 */
public final class PrandialTimeoutAction implements Action {
    public final PrandialConfirmationPage$3 prandialPage;

    @Override // io.reactivex.functions.Action
    public final void run() {
        this.prandialPage.this$0.finishWithResult(10);
    }

    public PrandialTimeoutAction(PrandialConfirmationPage$3 prandialPage) {
        this.prandialPage = prandialPage;
    }
}
