/*
 * Lists the current program's missions grouped by category, with one titled horizontal row per
 * category. onCreate first shows the list cached in UserUtils. With a network connection it then
 * requests a fresh list and passes it through MissionsListParser. On the main thread, completion
 * goes to MissionsListRefreshAction and any error to MissionsListErrorHandler. showCategories
 * rebuilds the category rows from a MissionsList and can be called again, since it clears the rows
 * first.
 */
package com.fenmero.meadowlark2.activity;

import android.accounts.AuthenticatorException;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.MissionsListAdapter;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.MissionsList;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleError;

import app.callbacks.MissionsListRefreshAction;
import app.callbacks.MissionsListErrorHandler;

import app.rx.MissionsListParser;

public class MissionsListActivity extends MeadowlarkActivity {
    @BindView(android.R.id.content)
    public FrameLayout content;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.categories)
    public LinearLayout categories;

    public MissionsList missionsList;

    /**
     * Null input or null categories leave the existing rows untouched. Each category row is
     * inflated without attaching, so it gets layout params for the categories container, and is
     * then added explicitly. Its title is the category name in upper case, and its list scrolls
     * horizontally over that category's missions.
     */
    public final void showCategories(MissionsList missionsList) {
        if (missionsList == null || missionsList.getCategories() == null) {
            return;
        }
        this.categories.removeAllViews();
        for (MissionsList.Category category : missionsList.getCategories()) {
            LinearLayout customContainer = this.categories;
            View wrapper = getLayoutInflater().inflate(R.layout.module_category,
                    this.categories, false);
            ((LarkTextView) wrapper.findViewById(R.id.title))
                    .setText(category.getName().toUpperCase());
            RecyclerView missionsView = (RecyclerView) wrapper.findViewById(2131296988);
            missionsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            MissionsListAdapter missionsListAdapter = new MissionsListAdapter(this, category.getMissions());
            missionsView.setAdapter(missionsListAdapter);
            customContainer.addView(wrapper);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missions_list);
        ButterKnife.bind(this, getWindow().getDecorView());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(UserUtils.findProgram().getName());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        missionsList = UserUtils.getMissionsList();
        showCategories(missionsList);
        // Without a connection, only the cached list is shown.
        if (SystemUtils.isNetworkConnected(this)) {
            Single loader;
            // A missing token becomes a Single that fails with AuthenticatorException, so that
            // case reaches the same error handler as a failed request and the server is not
            // called.
            if (UserUtils.getLarkToken() == null) {
                AuthenticatorException error = new AuthenticatorException("Access token is missing.");
                loader = new SingleError<>(Functions.justCallable(error));
            } else {
                loader = ServerInterface.getServerInterface().getMissionsList();
            }
            // bindToLifecycle ties the subscription to this activity's lifecycle so callbacks stop
            // once it ends. observeOn makes both callbacks run on the main thread.
            loader.flatMapCompletable(MissionsListParser.INSTANCE)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MissionsListRefreshAction(this),
                            new MissionsListErrorHandler(this));
        }
    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_missions_list_screen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        onBackPressed();
        return true;
    }

}
