/*
 * Action that closes the prandial confirmation page with result code 10, whereas
 * PrandialErrorConsumer closes the same page with RESULT_OK.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.PrandialConfirmationPage;

import io.reactivex.functions.Action;

public final class PrandialTimeoutAction implements Action {
    public final PrandialConfirmationPage prandialPage;

    @Override // io.reactivex.functions.Action
    public final void run() {
        this.prandialPage.finishWithResult(10);
    }

    public PrandialTimeoutAction(PrandialConfirmationPage prandialPage) {
        this.prandialPage = prandialPage;
    }
}
