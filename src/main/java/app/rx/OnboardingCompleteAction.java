/*
 * Shared Action that sets UserUtils' goldfinch migration flag to true each time it runs. Repeated
 * runs leave the flag true.
 */
package app.rx;

import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Action;

public final class OnboardingCompleteAction implements Action {
    public static final OnboardingCompleteAction INSTANCE = new OnboardingCompleteAction();

    public OnboardingCompleteAction() {
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        UserUtils.setGoldfinchMigrationPerformed(true);
    }
}
