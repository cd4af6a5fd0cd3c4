/*
 * Loads the main screen's data: billing SKUs, the programs list with its summary, and user info.
 * All three run as one merged Completable on the io scheduler, and the results are delivered on
 * the main thread. ToolbarHideAction runs when every part succeeds and ProgramsLoadErrorHandler
 * runs otherwise. The loading indicator is shown before any work starts.
 */
package app.callbacks;

import android.accounts.AuthenticatorException;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import io.reactivex.internal.operators.completable.CompletableMergeDelayErrorArray;
import io.reactivex.internal.operators.completable.CompletableOnErrorComplete;
import io.reactivex.internal.operators.single.SingleError;
import io.reactivex.schedulers.Schedulers;

import app.rx.BillingSkuLoader2;
import app.rx.ProgramSummaryMapper;
import app.rx.ProgramsParser;

public final class MainLoadDataAction implements Action {

    public final MainActivity activity;

    public MainLoadDataAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Shown before subscribing, so it is visible for the whole load.
        activity.showLoading();
        CompletableSource[] sources = new CompletableSource[3];
        Completable billingSkus = Completable.fromAction(new BillingSkuLoader2(activity));
        Scheduler scheduler = Schedulers.io();
        Completable billingSkusOnScheduler = billingSkus.observeOn(scheduler);
        Predicate<Object> alwaysTrue = Functions.alwaysTrue();
        // Failures while loading billing SKUs are ignored
        sources[0] = new CompletableOnErrorComplete(billingSkusOnScheduler, alwaysTrue);
        Single single;
        // With no stored token the programs part fails at once with an AuthenticatorException, and
        // no request is sent. Because andThen follows, the program summary is then never fetched.
        if (UserUtils.getLarkToken() == null) {
            AuthenticatorException error = new AuthenticatorException("Access token is missing.");
            single = new SingleError<>(Functions.justCallable(error));
        } else {
            single = ServerInterface.getServerInterface().getProgramsList();
        }
        // The summary fetch is chained with andThen, so it starts only after the programs list has
        // been parsed without error.
        sources[1] = single.flatMapCompletable(ProgramsParser.instance).observeOn(scheduler)
                .andThen(ServerInterface.INSTANCE.fetchProgramSummary().flatMapCompletable(ProgramSummaryMapper.INSTANCE));
        // The user info value is discarded; only its success or failure counts toward the merge.
        Single userInfo = UserUtils.fetchUserInfo();
        sources[2] = new CompletableFromSingle<>(userInfo);
        // The delay-error merge lets every source finish before an error reaches
        // ProgramsLoadErrorHandler. ToolbarHideAction runs only if all three complete.
        // Both handlers run on the main thread.
        new CompletableMergeDelayErrorArray(sources).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToolbarHideAction(activity), new ProgramsLoadErrorHandler(activity));
    }
}
