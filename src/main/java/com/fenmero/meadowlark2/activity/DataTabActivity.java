/*
 * Shows one swipeable DataTabFragment page for each tab of the user's program, together with a tab
 * strip, toolbar, bottom-sheet menu and floating action button. onCreate binds the views and sets
 * up the toolbar and pager. It then pushes the reversed list of event chunks into
 * eventsChunksSubject, registers a Realm change listener, and calls populateTabs to build the
 * pages and reselect the last visited tab. onPageSelected records the current tab and shows or
 * hides the action button for it, and getEventsChunks exposes the subject through
 * EventChunkHolder. The Realm instance and its listener live as long as the activity and are
 * released in onDestroy, which also completes the subject.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.activity.datatab.DataTabFragment;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.EventChunkHolder;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.preferences.PreferenceActivity;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.view.LarkToolbar;
import com.fenmero.meadowlark2.view.StateListDrawableCompat;
import com.fenmero.meadowlark2.view.UserDrivenMenu;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;
import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callbacks.BottomSheetDismissListener2;
import app.callbacks.DataTabUpdateConsumer;
import app.callbacks.ErrorLogConsumer;
import app.callbacks.EventsChunkRealmListener;
import app.callbacks.InAppPurchaseClickListener;
import app.callbacks.MissionsNavClickListener;
import app.callbacks.NotificationSnackbarConsumer;
import app.callbacks.OverviewToolbarConsumer;

import timber.log.Timber;

/**
 * The activity registers itself as the page-change listener of its own pager, so onPageSelected
 * runs on every swipe and is also called directly by populateTabs.
 */
public class DataTabActivity extends MeadowlarkActivity implements ViewPager.OnPageChangeListener, EventChunkHolder {

    /**
     * Kept across recreation by DataTabActivity$$StateSaver under the key "pictureUri".
     */
    @State
    public Uri pictureUri;

    @BindView(R.id.content) public CoordinatorLayout content;
    @BindView(R.id.app_bar) public AppBarLayout appBar;
    @BindView(R.id.toolbar) public LarkToolbar toolbar;
    @BindView(R.id.pager) public ViewPager pager;
    @BindView(R.id.tab_layout) public TabLayout tabLayout;
    @BindView(R.id.foreground_tint) public ImageView foregroundTint;
    @BindView(R.id.app_interface) public UserDrivenMenu bottomSheet;
    @BindView(R.id.user_driven_menu_button) public LarkTextView userDrivenMenuButton;
    @BindView(R.id.floating_action_button) public FloatingActionButton floatingActionButton;
    public Snackbar snackbar;
    /**
     * Opened when the activity object is constructed and closed in onDestroy, so each activity
     * instance holds exactly one Realm instance.
     */
    public final Realm realm = Realm.getDefaultInstance();
    public RealmChangeListener<Realm> realmChangeListener;
    /**
     * A BehaviorSubject replays the latest chunk list to each new subscriber, so anything
     * subscribing after onCreate still receives the list pushed there.
     */
    public final Subject<List<EventsChunk>> eventsChunksSubject = BehaviorSubject.create();
    /**
     * Backs the pager adapter: index i is pager page i and tab i. onPageSelected and the floating
     * action button's click handler both rely on this match.
     */
    public final List<DataTabFragment> fragments = new ArrayList<>();
    public final FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public int getItemPosition(Object object) {
            // always rebuild pages when the tab list changes
            return POSITION_NONE;
        }
    };

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_data_screen);
    }

    @Override @SuppressWarnings({"ConstantConditions"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_tabs);
        // Binding must follow setContentView; before it the @BindView fields are unset.
        ButterKnife.bind(this, getWindow().getDecorView());
        userDrivenMenuButton.setVisibility(View.GONE);
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        toolbar.setShowIdInDebug(true);
        toolbar.updateToolbarTitle(true);
        // The mission summary is loaded on the io scheduler and delivered on the main thread.
        // bindUntilEvent(DESTROY) disposes the subscription so the consumer never touches a
        // destroyed activity.
        UserUtils.getMissionSummary()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new OverviewToolbarConsumer(this), ErrorLogConsumer.INSTANCE);
        // Toolbar taps go to mission navigation when a current mission exists, otherwise to the
        // purchase flow for users who are neither IAP nor pilot users. All other users get no
        // click listener.
        if (UserUtils.missionsOverview != null && UserUtils.missionsOverview.hasCurrentMission())
            toolbar.setOnClickListener(new MissionsNavClickListener(this));
        else if (!UserUtils.isIapOrPilotUser())
            toolbar.setOnClickListener(new InAppPurchaseClickListener(this));

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The clear icon is tinted black with SRC_ATOP and stands in for the usual up arrow.
            // onOptionsItemSelected routes a tap on it to onBackPressed.
            final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_clear);
            upArrow.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(upArrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        ViewCompat.setElevation(appBar, getResources().getDimension(R.dimen.elevation_medium));
        pager.addOnPageChangeListener(this);
        pager.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side of the current one alive, so swiping between tabs
        // does not destroy and recreate their fragments.
        pager.setOffscreenPageLimit(6);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(Color.BLACK, Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.background_light));
        List<EventsChunk> chunks = ActivityUtils.getEventsChunks();
        // Collections.reverse works in place, so the list handed to subscribers runs in the
        // opposite order from the one ActivityUtils returns.
        Collections.reverse(chunks);
        eventsChunksSubject.onNext(chunks);
        // The listener is stored in the field so onDestroy can remove it before closing the Realm.
        realm.addChangeListener(realmChangeListener = new EventsChunkRealmListener(this));
        // Runs after the subject has a value and the listener is registered, so the fragments
        // created here can read chunks at once.
        populateTabs();

        // bindToLifecycle called from onCreate disposes this subscription at DESTROY. Updates are
        // handled on the main thread by DataTabUpdateConsumer.
        RxBus.listen(1)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataTabUpdateConsumer(this), ErrorLogConsumer.INSTANCE);
        // The work happens in doOnNext. The empty consumer only starts the stream and sends errors
        // to ErrorLogConsumer.
        RxBus.notifications.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new NotificationSnackbarConsumer(this))
                .subscribe(Functions.emptyConsumer(), ErrorLogConsumer.INSTANCE);

        toolbar.setNavigationContentDescription("Close");
        bottomSheet.setBottomSheetBehavior(BottomSheetBehavior.from(bottomSheet));
        bottomSheet.collapse();
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override public void onStateChanged(@NonNull View bottomSheet, int newState) {}

            @Override public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                // Maps the sheet's slide offset to a tint of at most 128 out of 255. For example,
                // an offset of 0.5 gives 64 and an offset of 1 gives 128. Offsets of 0 or below,
                // which occur while hiding, give alpha 0 and hide the tint view.
                int alpha = (int) (128 * slideOffset);
                foregroundTint.setImageAlpha(alpha);
                foregroundTint.setVisibility(alpha > 0 ? View.VISIBLE : View.GONE);
            }
        });
        foregroundTint.setOnClickListener(new BottomSheetDismissListener2(this));
    }

    /**
     * Can run more than once. clear prevents duplicate pages, and POSITION_NONE in the adapter
     * forces existing pages to be rebuilt. Tabs for which DataTabFragment.create returns null get
     * no page at all.
     */
    public final void populateTabs() {
        fragments.clear();
        for (Program.Tab tab : UserUtils.findProgram().getTabs()) {
            final DataTabFragment fragment = DataTabFragment.create(tab.getName(), tab.isActive());
            if (fragment == null) continue;
            fragments.add(fragment);
        }
        // Overrides the scrollable mode set in onCreate; from here on the tabs share the strip's
        // width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // TabLayout rebuilds its tabs from the adapter on setup and again on notifyDataSetChanged.
        // Custom views are therefore attached only after both calls, or they would be discarded.
        tabLayout.setupWithViewPager(pager);
        pagerAdapter.notifyDataSetChanged();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;

            // Assumes the tab count equals fragments.size(), as it does right after
            // setupWithViewPager.
            final DataTabFragment fragment = fragments.get(i);
            final View customTab = getLayoutInflater().inflate(R.layout.tab_custom, null);
            final View tabIcon = customTab.findViewById(R.id.icon);
            // Each tab icon switches between the fragment's selected icon and its normal icon
            // through a state-list drawable.
            final StateListDrawableCompat icon = new StateListDrawableCompat(
                    AppCompatResources.getDrawable(this, fragment.getSelectedIcon()),
                    AppCompatResources.getDrawable(this, fragment.getIcon()));
            tabIcon.setBackground(icon);

            tab.setCustomView(customTab);
        }
        // restore the tab the user visited last
        int tabSelectorIndex = 0;
        // Compares the stored value with each fragment's getType, the same value onPageSelected
        // stores through UserUtils.setLastVisitedDataTab. If nothing is stored or no type matches,
        // the first tab (index 0) is used.
        final String keyVal = UserUtils.getPersistentPreferences().getString("last_visited_data_tab", null);
        if (keyVal != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).getType().equals(keyVal)) {
                    tabSelectorIndex = i;
                    break;
                }
            }
        }
        tabLayout.getTabAt(tabSelectorIndex).select();
        // Called directly so the stored tab and the button state match the selection even when the
        // pager's current page does not change and no callback fires.
        onPageSelected(tabSelectorIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_data_tabs, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both settings items open PreferenceActivity with request code 17. Its result falls into
        // the default branch of onActivityResult.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.user_tabs_action_settings:
            case R.id.action_settings:
                final Intent intent = new Intent(this, PreferenceActivity.class);
                startActivityForResult(intent, 17);
                overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 101 with RESULT_OK finishes this activity with RESULT_OK and a
        // request_code extra of 101. Any other request finishes only when the result is OK, data
        // is present, and data's request_code is 16 or 101; the result is then passed upward
        // unchanged. A missing extra reads as 0 and is ignored.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, new Intent().putExtra("request_code", 101));
                    finish();
                }
                break;
            default:
                if (resultCode != RESULT_OK || data == null) break;
                final int returnCode = data.getIntExtra("request_code", 0);
                if (returnCode != 16 && returnCode != 101) break;
                setResult(resultCode, data);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press collapses an open bottom sheet; only a press with the sheet closed
        // leaves the screen.
        if (bottomSheet.isShowing()) bottomSheet.collapse();
        else {
            // The transition is set before super.onBackPressed so it applies to this activity's
            // exit.
            overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit);
            super.onBackPressed();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores pictureUri after the framework has restored its own state.
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the reference to any shown snackbar once the activity is no longer in the
        // foreground.
        snackbar = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before close so Realm does not call back into a destroyed
        // activity.
        if (realmChangeListener != null) realm.removeChangeListener(realmChangeListener);
        // An IllegalStateException from close is only logged at debug level, so teardown still
        // goes on to complete the subject.
        try {
            realm.close();
        } catch (IllegalStateException e) {
            Timber.d(e);
        }
        // Completing the subject ends the stream for every subscriber of getEventsChunks.
        eventsChunksSubject.onComplete();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * Called when a new page is selected. Remembers the selected tab and shows or hides the
     * floating action button for it.
     * @param position the index of the selected tab in the pager.
     */
    @Override @SuppressWarnings({"ConstantConditions"})
    public void onPageSelected(int position) {
        // position indexes fragments directly, so it must be a valid page index.
        final DataTabFragment tab = fragments.get(position);
        final String tabName = tab.getType();
        // Persisted so that populateTabs reopens this tab the next time it runs.
        UserUtils.setLastVisitedDataTab(tabName);
        floatingActionButton.setContentDescription(DataTabFragment.getPrompt(tab));
        // The action button is shown only on tabs that are both active and enabled.
        if (tab.isActive() && tab.isEnabled()) floatingActionButton.show();
        else floatingActionButton.hide();
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public Observable<List<EventsChunk>> getEventsChunks() {
        // Returns the subject itself, so a subscriber gets the latest chunk list immediately and
        // later updates after it.
        return eventsChunksSubject;
    }
}
