/*
 * Single source that starts a Branch session for the activity on each subscription. Only the
 * BranchDeepLinkHandler receives the emitter, so the Single ends only through that handler once
 * Branch calls it back.
 */
package app.rx;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.utility.DeepLinkUtils;

import io.branch.referral.Branch;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import timber.log.Timber;

public final class BranchInitializer implements SingleOnSubscribe {
    public final Activity activity;
    public final DeepLinkUtils.CommandExecutor commandExecutor;

    @Override // io.reactivex.SingleOnSubscribe
    public final void subscribe(SingleEmitter singleEmitter) {
        Timber.d("Branch initialization start", new Object[0]);
        Branch branch = Branch.getInstance();
        BranchDeepLinkHandler branchDeepLinkHandler = new BranchDeepLinkHandler(activity, commandExecutor, singleEmitter);
        Intent intent = activity.getIntent();
        // The launch intent's data URI is given to Branch before initSession starts the session.
        // An activity with no intent passes null.
        branch.initSessionWithData(intent != null ? intent.getData() : null, activity);
        branch.initSession(branchDeepLinkHandler, activity);
    }

    public BranchInitializer(Activity activity, DeepLinkUtils.CommandExecutor commandExecutor) {
        this.activity = activity;
        this.commandExecutor = commandExecutor;
    }
}
