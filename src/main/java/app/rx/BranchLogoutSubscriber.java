package app.rx;

import io.branch.referral.Branch;
import io.branch.referral.ServerRequestLogout;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

/**
 * Completable source for a Branch logout; LogoutListener holds the emitter.
 */
public final class BranchLogoutSubscriber implements CompletableOnSubscribe {
    public static final BranchLogoutSubscriber INSTANCE = new BranchLogoutSubscriber();

    public BranchLogoutSubscriber() {
    }

    @Override // io.reactivex.CompletableOnSubscribe
    public final void subscribe(CompletableEmitter completableEmitter) {
        Branch branch = Branch.i();
        LogoutListener logoutListener = new LogoutListener(completableEmitter);
        ServerRequestLogout serverRequestLogout = new ServerRequestLogout(branch.d, logoutListener);
        // The request is handed to the branch only when flag h is false and its r check against
        // branch.d fails. Otherwise nothing happens here.
        if (!serverRequestLogout.h && !serverRequestLogout.r(branch.d)) {
            branch.l(serverRequestLogout);
        }
    }
}
