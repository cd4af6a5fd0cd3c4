/*
 * Lists the user's successful referrals. onCreate binds the views, shows the loading spinner and,
 * when online, requests the successful referrals from the server, parses the response and hands
 * the outcome to ReferralTotalLoader or ReferralErrorToastHandler on the main thread. A missing
 * access token becomes an immediate AuthenticatorException, and no connection becomes an
 * IOException passed straight to the error handler. So a missing token, no connection and a failed
 * request all reach the same error handler.
 */
package com.fenmero.meadowlark2.activity;

import android.accounts.AuthenticatorException;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.SuccessfulReferralsResponse;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ReferralUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.callbacks.ReferralErrorToastHandler;
import app.callbacks.ReferralTotalLoader;
import app.rx.ReferralResponseParser;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleError;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ReferralTotalActivity extends MeadowlarkActivity {
    @BindView(R.id.toolbar_referral_total)
    public Toolbar toolbar;

    @BindView(R.id.referrals_list)
    public RecyclerView referralsListView;

    @BindView(R.id.loading_spinner_total)
    public MaterialProgressBar loadingSpinner;

    @BindView(R.id.header_image)
    public ImageView headerImageView;

    /**
     * Starts empty in onCreate, and nothing in this class fills it; the activity itself is what
     * gets passed to the loader.
     */
    public ArrayList<SuccessfulReferralsResponse.SuccessfulReferral> referrals;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_total);
        ButterKnife.bind(this, this.getWindow().getDecorView());

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.referral_page_title_referral_total);
        }

        // Shown before any branch, so both the success path and the error path begin with a
        // visible spinner.
        loadingSpinner.setVisibility(View.VISIBLE);
        referrals = new ArrayList<>();


        // When offline, no request is made; the error handler hides the spinner shown above and
        // tells the user.
        if (SystemUtils.isNetworkConnected(this)) {
            ArrayList<String> referralPartners = ReferralUtils.referralPartners;
            Single single;
            if (UserUtils.getLarkToken() == null) {
                AuthenticatorException e = new AuthenticatorException("Access token is missing.");
                // Wrapping the exception in a failing Single lets a missing token skip the request
                // and still reach ReferralErrorToastHandler.
                single = new SingleError<>(Functions.justCallable(e));
            } else {
                single = ServerInterface.getServerInterface().getSuccessfulReferrals();
            }
            // ReferralResponseParser turns the response into a Completable, and the last observeOn
            // makes both callbacks run on the main thread, where the list and the spinner may be
            // touched.
            single.flatMapCompletable(ReferralResponseParser.INSTANCE)
                    .observeOn(Schedulers.io()).compose(this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ReferralTotalLoader(this), new ReferralErrorToastHandler(this));
        } else {
            // Called synchronously inside onCreate, with no subscription involved.
            new ReferralErrorToastHandler(this).accept(new IOException("No network connection."));
        }

    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_referral_total_screen);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after finishing so that leaving uses the slide-out animations; the toolbar's home
        // button reaches here too, through onOptionsItemSelected.
        overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit);
    }
}
