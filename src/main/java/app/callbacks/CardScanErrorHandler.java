/*
 * Error consumer for a card scan that only dismisses the progress dialog. The throwable is dropped
 * and no result is set, so the screen stays open.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.CardScanActivity;

import io.reactivex.functions.Consumer;

public final class CardScanErrorHandler implements Consumer<Throwable> {
    public final CardScanActivity activity;

    public CardScanErrorHandler(CardScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Throwable throwable) {
        activity.progressDialog.dismiss();
    }
}
