/*
 * Completion action for an e-mail change that reports RESULT_OK with no data Intent and then
 * closes the screen.
 */
package app.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.activity.ChangeEmailActivity;

import io.reactivex.functions.Action;

public final class ChangeEmailCompleteAction implements Action {
    public final ChangeEmailActivity activity;

    public ChangeEmailCompleteAction(ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.setResult(Activity.RESULT_OK, null);
        activity.finish();
    }
}
