/*
 * Shows the referral program screen: the user's referral link with a copy action, an invite button
 * and, when a saved referral history is non-empty, a button to view past referrals. onCreate binds
 * the views, reads the stored program and the saved history, and, only when online, requests the
 * program details from the server. The outcome goes to ReferralLinkAction or ReferralErrorConsumer
 * on the main thread. A missing access token becomes an immediate AuthenticatorException, so it
 * takes the same error path as a failed request.
 */
package com.fenmero.meadowlark2.activity;

import android.accounts.AuthenticatorException;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.ReferralProgram;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ReferralUtils;
import com.fenmero.meadowlark2.utility.MapListTypeReference;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.callbacks.CopyReferralLinkClickListener;
import app.callbacks.ReferralErrorConsumer;
import app.callbacks.ReferralLinkAction;
import app.callbacks.ReferralShareListener;
import app.callbacks.ReferralTotalClickListener;
import app.rx.ReferralProgramParser;
import app.util.StringHelpers;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCountSingle;
import io.reactivex.internal.operators.single.SingleError;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import timber.log.Timber;

public class ReferralActivity extends MeadowlarkActivity {

    @BindView(R.id.send_invites)
    public LarkButton sendInvites;

    @BindView(R.id.link)
    public LarkTextView link;

    @BindView(R.id.copy)
    public LarkTextView copy;

    @BindView(R.id.web_view)
    public WebView webView;

    @BindView(R.id.view_referrals)
    public LarkButton viewReferrals;

    @BindView(R.id.loading_spinner_webview)
    public MaterialProgressBar loadingSpinner;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.link_container)
    public FrameLayout linkContainer;

    /**
     * Set in onCreate from ReferralUtils.loadReferralProgram before any server request is made.
     */
    public ReferralProgram referralProgram;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        // Must come after setContentView, or the required views are not under the decor view and
        // the binding throws.
        ButterKnife.bind(this, this.getWindow().getDecorView());

        // The action bar exists only after setSupportActionBar; the null check covers the case
        // where getSupportActionBar still returns none.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.refer_friends);
        }

        // Shown until the web view finishes a page, which HideSpinnerWebViewClient handles.
        loadingSpinner.setVisibility(View.VISIBLE);
        referralProgram = ReferralUtils.loadReferralProgram();
        List list;
        try {
            // The history is a JSON array stored in server preferences; a missing key yields "[]",
            // which parses to an empty list.
            String referralHistoryString = UserUtils.getServerPreferences().getString("referral_history", "[]");
            list = (List) ServerInterface.getObjectMapper().readValue(referralHistoryString, new MapListTypeReference());
        }catch (Exception e){

            // A parse failure, such as a malformed stored value, is logged at debug level and
            // treated as having no history, so the view-referrals button is not enabled.
            Timber.d(StringHelpers.newBuilderWith("Exception in parsing : ").append(e.toString()).toString(), new Object[0]);
            list = new ArrayList<>();

        }
        Observable observable = Observable.fromIterable(list);
        // Counts the history entries synchronously on the UI thread. For example, a stored array
        // of two maps gives 2, so the button gets its listener and is shown, while a count of 0
        // leaves the button's visibility untouched.
        if((Long) new ObservableCountSingle<>(observable).blockingGet()>0L){
            viewReferrals.setOnClickListener(new ReferralTotalClickListener(this));
            viewReferrals.setVisibility(View.VISIBLE);
        }


        // When offline, no request is made, and neither ReferralLinkAction nor
        // ReferralErrorConsumer runs.
        if (SystemUtils.isNetworkConnected(this)) {
            Single single;
            if (UserUtils.getLarkToken() == null) {
                AuthenticatorException e = new AuthenticatorException("Access token is missing.");
                // Wrapping the exception in a failing Single sends a missing token down the same
                // error callback as a failed server call, without making a request.
                single = new SingleError<>(Functions.justCallable(e));
            } else {
                single = ServerInterface.getServerInterface().getReferralProgramDetails();
            }
            // The parser turns the response into a Completable, and the final observeOn makes both
            // callbacks run on the main thread, whatever thread the earlier steps used, so they
            // may touch views.
            single.flatMapCompletable(ReferralProgramParser.INSTANCE)
                    .observeOn(Schedulers.io()).compose(this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ReferralLinkAction(this), new ReferralErrorConsumer(this));
        }

        // Both listeners receive the activity itself and are attached whether or not the server
        // request succeeds.
        linkContainer.setOnClickListener(new CopyReferralLinkClickListener(this));

        sendInvites.setOnClickListener(new ReferralShareListener(this));
    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_referral_screen);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied right after finishing so that the exit uses the slide-out animation pair; the
        // toolbar's home button reaches this too, through onOptionsItemSelected.
        overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit);
    }

    /**
     * Go back if options item home was clicked. See {@link AppCompatActivity#onOptionsItemSelected(MenuItem)}.
     *
     * @param item The clicked menu item.
     * @return {@code true} if options item home was clicked, {@code false} otherwise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
