/*
 * Completion action for a card scan that dismisses the progress dialog, reports RESULT_OK to the
 * caller, and leaves the screen through the back-press path.
 */
package app.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.activity.CardScanActivity;

import io.reactivex.functions.Action;

public final class CardScanCompleteAction implements Action {
    public final CardScanActivity activity;

    public CardScanCompleteAction(CardScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.progressDialog.dismiss();
        activity.setResult(Activity.RESULT_OK);
        activity.onBackPressed();
    }
}
