/*
 * Completes the waiting Completable as soon as the logout reports finishing, whatever the
 * loggedOut flag or error, so the stream never fails here.
 */
package app.rx;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.reactivex.CompletableEmitter;

public final class LogoutListener implements Branch.LogoutStatusListener {

    public final CompletableEmitter emitter;

    public LogoutListener(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    public final void onLogoutFinished(boolean loggedOut, BranchError error) {
        this.emitter.onComplete();
    }
}
