/*
 * Completable source that asks the Branch singleton to log out on each subscription.
 * LogoutListener holds the emitter, so Branch's logout callback decides when and how the
 * Completable ends.
 */
package app.rx;

import io.branch.referral.Branch;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public final class BranchLogoutSubscriber implements CompletableOnSubscribe {
    public static final BranchLogoutSubscriber INSTANCE = new BranchLogoutSubscriber();

    public BranchLogoutSubscriber() {
    }

    @Override // io.reactivex.CompletableOnSubscribe
    public final void subscribe(CompletableEmitter completableEmitter) {
        Branch branch = Branch.getInstance();
        LogoutListener logoutListener = new LogoutListener(completableEmitter);
        branch.logout(logoutListener);
    }
}
