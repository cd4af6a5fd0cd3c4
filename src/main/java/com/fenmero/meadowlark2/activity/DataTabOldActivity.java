/*
 * A screen that shows the user's data tabs in a ViewPager with a TabLayout, under a profile header
 * and a box that offers missions or an upgrade. onCreate binds the views, attaches tabPagerAdapter
 * to the pager, seeds eventsChunkSubject with the cached chunks in reverse order, adds a Realm
 * listener and then calls setupTabs. setupTabs rebuilds tabFragments from the user's program, and
 * the adapter reads that list, so the list and the tab indices must stay in step. onActivityResult
 * either loads a picked gallery image as the profile photo or passes certain results back to the
 * caller and finishes. onDestroy removes the Realm listener, closes Realm and completes the
 * subject.
 */
package com.fenmero.meadowlark2.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.amazonaws.regions.Regions;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.activity.datatab.DataTabFragment;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.EventChunkHolder;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.preferences.PreferenceActivity;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.view.StateListDrawableGrayedCompat;
import com.trello.rxlifecycle2.android.ActivityEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;
import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callbacks.DataTabInAppPurchaseClickListener;
import app.callbacks.DataTabMissionsClickListener;
import app.callbacks.ErrorLogConsumer;
import app.callbacks.EventsChunkListener;
import app.callbacks.InAppPurchaseOpenListener;
import app.callbacks.IntegerRefreshConsumer;
import app.callbacks.MissionsOpenClickListener;
import app.callbacks.MissionsOverviewConsumer;
import app.callbacks.ProfileImageUpdater;
import app.callbacks.SnackbarNotificationConsumer;

import timber.log.Timber;

/**
 * Acts as the EventChunkHolder for its fragments by exposing eventsChunkSubject. Its app bar
 * offset callback fades the profile header, and its page selection callback updates the FAB and
 * the saved tab.
 */
public class DataTabOldActivity extends MeadowlarkActivity implements
        AppBarLayout.OnOffsetChangedListener,
        ViewPager.OnPageChangeListener, EventChunkHolder {

    /**
     * Kept across recreation by StateSaver. onActivityResult falls back to this value when a
     * gallery result carries no data URI.
     */
    @State
    public Uri pictureUri;

    @BindView(R.id.profile_content)
    public CoordinatorLayout content;
    @BindView(R.id.action_bar)
    public Toolbar toolbar;
    @BindView(R.id.action_bar_subtitle)
    public LarkTextView toolbarSubtitle;
    @BindView(R.id.activity_user_tabs_view_pager_tab_bar_cobranding)
    public ImageView coBrandingLogo;
    @BindView(R.id.user_activity_title)
    public LarkTextView toolbarTitle;
    @BindView(R.id.activity_user_tabs_view_pager_tab_bar)
    public TabLayout tabLayout;
    @BindView(R.id.user_profile)
    public RelativeLayout userProfile;
    @BindView(R.id.user_profile_photo)
    public CircleImageView profileImage;
    /**
     * Used as the divisor in onOffsetChanged, so it sets how many pixels of collapse fade the
     * profile out.
     */
    @BindDimen(R.dimen.profile_fade_offset)
    public float photoFadeOffset;
    @BindView(R.id.user_program_button)
    public LarkButton userProgramButton;
    @BindView(R.id.user_program_cobranding)
    public LarkTextView userProgramCobranding;
    @BindView(R.id.activity_data_view_pager)
    public ViewPager pager;
    @BindView(R.id.fab)
    public FloatingActionButton floatingActionButton;
    @BindView(R.id.activity_user_tabs_app_bar_layout)
    public AppBarLayout appBar;
    /**
     * Used as the unselected tab text color and is passed with each tab icon to
     * StateListDrawableGrayedCompat.
     */
    @BindColor(R.color.black)
    public int black;
    @BindView(R.id.activity_data_mission_box)
    public LinearLayout missionBox;
    @BindView(R.id.activity_data_mission_box_cobranding)
    public LinearLayout missionBoxCobranding;
    @BindView(R.id.activity_data_mission_label)
    public LarkTextView missionSubLabel;
    @BindView(R.id.activity_data_mission_label_cobranding)
    public LarkTextView missionSubLabelCobranding;
    @BindView(R.id.activity_data_mission_icon)
    public ImageView missionIcon;
    @BindView(R.id.activity_data_mission_icon_cobranding)
    public ImageView missionIconCobranding;
    @BindView(R.id.old_pro_text_view)
    public FrameLayout proBadge;
    @BindView(R.id.pro_text_view)
    public LarkTextView proBadgeText;

    /**
     * Held so that onDestroy can remove exactly the listener that onCreate added. It stays null if
     * onCreate never reached that point.
     */
    public RealmChangeListener<Realm> realmChangeListener;
    /**
     * Obtained when the activity is constructed and closed in onDestroy, so it lives as long as
     * the activity.
     */
    public final Realm realm = Realm.getDefaultInstance();
    /**
     * A BehaviorSubject replays its latest list to each new subscriber, so fragments that
     * subscribe after onCreate still get the initial chunks.
     */
    public final Subject<List<EventsChunk>> eventsChunkSubject = BehaviorSubject.create();
    /**
     * The backing list for tabPagerAdapter. Position i in the pager, in the TabLayout and in this
     * list all refer to the same fragment.
     */
    public final List<DataTabFragment> tabFragments = new ArrayList<>();
    /**
     * Result code 101 is also forwarded to the caller in the default branch of onActivityResult
     * when it comes back as a "request_code" extra.
     */
    private static final int CAMERA_REQUEST_CODE = 101;
    private static final int GALLERY_REQUEST_CODE = 111;
    /**
     * Cleared in onPause, so code that reads it must handle null.
     */
    public Snackbar snackbar;

    @NonNull
    @Override
    public Observable<List<EventsChunk>> getEventsChunks() {
        // Returns the subject itself, so every subscriber sees later emissions and the completion
        // sent in onDestroy.
        return eventsChunkSubject;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The app bar offset is 0 when fully expanded and grows more negative as it collapses. For
        // example, with a fade offset of 50, an offset of -25 gives alpha 0.5, and an offset of
        // -50 gives 0.
        userProfile.setAlpha((i / photoFadeOffset) + 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // no implementation necessary
    }

    /**
     * Handle the user selecting a data tab
     */
    @Override
    public void onPageSelected(int position) {
        // The position must be a valid index into tabFragments. This holds while the adapter count
        // equals the list size.
        DataTabFragment fragment = tabFragments.get(position);
        // Saves the tab type so that setupTabs can reopen this tab later.
        UserUtils.setLastVisitedDataTab(fragment.getType());
        // set content description for FAB
        floatingActionButton.setContentDescription(DataTabFragment.getPrompt(fragment));

        // The FAB is shown only when the tab is both active and enabled. Otherwise it is hidden.
        if (fragment.isActive() && fragment.isEnabled()) {
            floatingActionButton.show();
        } else {
            floatingActionButton.hide();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // no implementation necessary
    }

    /**
     * Rebuilds the tab list from the current program, then colors the app bar and status bar,
     * labels the tabs, sets up the mission or upgrade box, and selects the last visited tab.
     */
    public void setupTabs() {
        // Clearing first means that repeated calls replace the tabs instead of adding duplicates.
        tabFragments.clear();

        Program program = UserUtils.findProgram();
        for (Program.Tab tab : program.getTabs()) {
            DataTabFragment fragment = DataTabFragment.create(tab.getName(), tab.isActive());
            // A tab name that create cannot map gives null and is skipped, so there can be fewer
            // fragments than program tabs.
            if (fragment != null) {
                tabFragments.add(fragment);
            }
        }

        int color = program.getColor().getId();
        // The orange_red program color is replaced by the accent color before the high-contrast
        // lookup. Any other program color is used as it is.
        @ColorRes int accent = color == R.color.orange_red ? R.color.accent : color;
        color = AccessibilityUtils.getHighContrastColor(this, accent);
        appBar.setBackgroundColor(color);
        // The task description and the status bar color calls both need Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // set the status bar color and description
            Drawable drawable;
            try {
                // If looking up the icon by package name throws, the launcher mipmap is used
                // instead.
                drawable = getPackageManager().getApplicationIcon("com.fenmero.meadowlark2");
            } catch (Exception ex) {
                Timber.d(ex);
                drawable = ContextCompat.getDrawable(this, R.mipmap.ic_launcher);
            }
            // getBitmap needs the icon to be a BitmapDrawable. Any other drawable type throws a
            // ClassCastException here.
            setTaskDescription(new ActivityManager.TaskDescription(
                    getString(R.string.app_name),
                    ((BitmapDrawable) drawable).getBitmap(),
                    color
            ));
            // blend the app bar color with black for the status bar
            float alpha = Color.alpha(color) * 0.712F + Color.alpha(Color.BLACK) * 0.288F;
            // Black's color channels are 0, so each color channel ends up as 71.2% of the app bar
            // value. For example, red 200 becomes 142.4, which truncates to 142. Black's alpha of
            // 255 pulls the alpha toward fully opaque.
            float red = Color.red(color) * 0.712F + Color.red(Color.BLACK) * 0.288F;
            float green = Color.green(color) * 0.712F + Color.green(Color.BLACK) * 0.288F;
            float blue = Color.blue(color) * 0.712F + Color.blue(Color.BLACK) * 0.288F;
            // The int casts truncate toward zero, which keeps each channel within 0 to 255.
            int statusColor = Color.argb((int) alpha, (int) red, (int) green, (int) blue);
            getWindow().setStatusBarColor(statusColor);
        }

        // Links the TabLayout to the pager, so tabs are created from the adapter and follow its
        // data set changes.
        tabLayout.setupWithViewPager(pager);

        // This runs before the tabs are labelled. When the data set changes, TabLayout rebuilds
        // its tabs from the adapter, which has no page titles, and that would discard text and
        // icons set any earlier.
        tabPagerAdapter.notifyDataSetChanged();

        int tabIndex = 0;
        for (; tabIndex < tabLayout.getTabCount(); ++tabIndex) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            if (tab != null) {
                // Assumes that tab index i maps to tabFragments index i, because both come from
                // the same adapter.
                final DataTabFragment fragment = tabFragments.get(tabIndex);
                tab.setText(fragment.getTitle());
                tab.setIcon(new StateListDrawableGrayedCompat(AppCompatResources.getDrawable(this, fragment.getTabIcon()), black));
            }
        }

        final Regions region = UserUtils.awsRegion;
        // Resets the mission and branding views to a default state before the pro or non-pro
        // branch changes them.
        missionBox.setVisibility(View.VISIBLE);
        missionBoxCobranding.setVisibility(View.GONE);
        coBrandingLogo.setVisibility(View.GONE);
        toolbarSubtitle.setVisibility(View.GONE);
        if (UserUtils.isIapOrPilotUser()) {
            proBadge.setVisibility(View.VISIBLE);
            // New missions show only when linearized-mission testing is off and the stored flag is
            // true. A missing flag defaults to false.
            final boolean showNewMissions = (!UserUtils.isTestingLinearizedMissions() &&
                    UserUtils.getBooleanValue("mission_isLinearizedMissionEnabled", Boolean.FALSE).booleanValue());
            if (showNewMissions) {
                // Fetches the summary on the IO scheduler and hands it to MissionsOverviewConsumer
                // on the main thread. Errors go to ErrorLogConsumer.
                UserUtils.getMissionSummary()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MissionsOverviewConsumer(DataTabOldActivity.this), ErrorLogConsumer.INSTANCE);
            } else {
                missionSubLabel.setVisibility(View.GONE);
                missionSubLabelCobranding.setVisibility(View.GONE);
                missionIcon.setVisibility(View.GONE);
                missionIconCobranding.setVisibility(View.GONE);
                String programName = UserUtils.findProgram().getName();
                // In testing mode the program button and the cobranding box get click listeners.
                // Otherwise the button only shows the program name, and onCreate later disables it
                // because it has no listener.
                if (UserUtils.isTestingLinearizedMissions()) {
                    userProgramButton.setText(programName + " \u3009");
                    userProgramButton.setOnClickListener(new MissionsOpenClickListener(DataTabOldActivity.this));
                    userProgramCobranding.setText(programName);
                    missionBoxCobranding.setOnClickListener(new DataTabMissionsClickListener(DataTabOldActivity.this));
                } else {
                    userProgramButton.setText(programName);
                }
            }
        } else {
            proBadge.setVisibility(View.GONE);
            missionSubLabel.setVisibility(View.GONE);
            missionSubLabelCobranding.setVisibility(View.VISIBLE);
            missionIcon.setVisibility(View.GONE);
            missionIconCobranding.setVisibility(View.VISIBLE);
            Program programDefault = UserUtils.findProgram();
            // The content description is taken before the trailing character is appended, so
            // screen readers get the plain "upgrade to" text.
            userProgramButton.setText(getString(R.string.upgrade_to) + " " + programDefault.getName());
            userProgramButton.setContentDescription(userProgramButton.getText());
            userProgramButton.setText(userProgramButton.getText() + " \u3009");
            userProgramButton.setOnClickListener(new DataTabInAppPurchaseClickListener(DataTabOldActivity.this));
            missionBoxCobranding.setOnClickListener(new InAppPurchaseOpenListener(DataTabOldActivity.this));
        }

        // Returns null if no tab was ever saved, and then the first tab is used.
        String lastVisitedDataTab = UserUtils.getPersistentPreferences().getString("last_visited_data_tab", null);

        // Stays 0 if the saved type matches none of the current fragments.
        tabIndex = 0;
        if (lastVisitedDataTab != null) {
            for (int i = 0; i < tabFragments.size(); ++i) {
                if (tabFragments.get(i).getType().equals(lastVisitedDataTab)) {
                    tabIndex = i;
                    break;
                }
            }
        }
        // onPageSelected is also called directly because selecting a tab that is already current
        // fires no page-change callback, and the FAB and the saved tab would then not be updated.
        tabLayout.getTabAt(tabIndex).select();
        onPageSelected(tabIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        int requestID;
        switch (requestCode){
            case CAMERA_REQUEST_CODE:
                //handle result from camera
                if (resultCode == RESULT_OK){
                    // On a successful camera result, the screen returns RESULT_OK with request
                    // code 101 to its caller and closes.
                    setResult(RESULT_OK, new Intent().putExtra("request_code", CAMERA_REQUEST_CODE));
                    finish();
                }
                break;
            case GALLERY_REQUEST_CODE:
                if (resultCode == RESULT_OK){
                    //Use picture URI if extras are null
                    pictureUri = (data == null || data.getData() == null) ? pictureUri : data.getData();
                    // Two streams are opened because the first one is used up by the bounds-only
                    // decode. The second one is used for the real decode.
                    try (final InputStream imageStream = getContentResolver().openInputStream(pictureUri);
                         final InputStream inputStream = getContentResolver().openInputStream(pictureUri)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(imageStream, null, options);
                        // The sample size is the smaller of the two integer size ratios. For
                        // example, a 4000x3000 image shown in a 200x200 view gives min(20, 15) =
                        // 15. An image smaller than the view gives 0, which the decoder treats
                        // like 1.
                        int scale = Math.min(options.outWidth / profileImage.getWidth(), options.outHeight / profileImage.getHeight());
                        options.inSampleSize = scale;
                        options.inJustDecodeBounds = false;
                        Bitmap profilePhoto = BitmapFactory.decodeStream(inputStream, null, options);

                        // The 90-degree rotation is applied only on Samsung devices running
                        // Lollipop or later. On other devices the decoded bitmap is saved as it
                        // is.
                        if (SystemUtils.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // rotate the image 90 degrees on Samsung devices
                            Matrix matrix = new Matrix();
                            matrix.postRotate(90);
                            profilePhoto = Bitmap.createBitmap(profilePhoto, 0, 0, profilePhoto.getWidth(), profilePhoto.getHeight(), matrix, true);
                        }
                        UserUtils.saveProfilePhoto(this, profilePhoto);
                    } catch (Exception e) {
                        Timber.d(e);
                        ActivityUtils.showMessage(content, R.string.error_profile_picture);
                    }
                }
                break;
            default:
                // pass on results that carry a request code of 16 or 101
                if (resultCode == RESULT_OK && data != null) {
                    // A result without the extra reads as 0, which is not forwarded.
                    requestID = data.getIntExtra("request_code", 0);
                    // Only results tagged 16 or 101 are passed back with their data, and then this
                    // screen finishes. All other results are ignored here.
                    if (requestID == 16 || requestID == CAMERA_REQUEST_CODE) {
                        setResult(resultCode, data);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation after the activity begins to close.
        overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_data_tabs);
        // Binds against the decor view, so every annotated field is set before the code below uses
        // it.
        ButterKnife.bind(this, getWindow().getDecorView());

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_clear);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        appBar.addOnOffsetChangedListener(this);
        ViewCompat.setElevation(appBar, getResources().getDimension(R.dimen.elevation_medium));

        // setup view pager
        pager.addOnPageChangeListener(this);
        // The adapter is attached before setupTabs fills tabFragments. It reads the list each time
        // it is asked, so it sees the list after it is rebuilt.
        pager.setAdapter(tabPagerAdapter);
        // Keeps up to five pages on each side of the current one alive instead of destroying them.
        pager.setOffscreenPageLimit(5);

        // setup tab layout
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Unselected tab text is black and the selected tab text is white.
        tabLayout.setTabTextColors(black, Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.background_light));

        // setup initial eventsChunks
        List<EventsChunk> chunkList = ActivityUtils.getEventsChunks();
        // reverse the cached chunk order
        Collections.reverse(chunkList);
        // The first list is emitted before the tabs exist. Because the subject is a
        // BehaviorSubject, fragments created later still receive it.
        eventsChunkSubject.onNext(chunkList);

        // setup events chunks realm changes
        realm.addChangeListener(realmChangeListener = new EventsChunkListener(this));

        // initial setup of tabs
        setupTabs();

        // register for bus events of type 1
        RxBus.listen(1)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new IntegerRefreshConsumer(this), ErrorLogConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());

        // set profile picture
        profileImage.setImageDrawable(UserUtils.getProfilePhotoDrawable(this, -1));

        // register for bus events of type 0 so profile pic can be refreshed
        RxBus.listen(0)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProfileImageUpdater(this), ErrorLogConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());

        // register for snackbar notifications
        RxBus.notifications
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new SnackbarNotificationConsumer(this))
                .subscribe(Functions.emptyConsumer(), ErrorLogConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());

        // describe the profile picture for accessibility
        if (UserUtils.isIapOrPilotUser()) {
            // The accessibility description reflects the same pro check that setupTabs uses.
            profileImage.setContentDescription("Profile Picture: Pro User");
        }else{
            profileImage.setContentDescription("Profile Picture");
        }

        toolbar.setNavigationContentDescription("Close");

        // Disable button if there's no click listener
        if (!userProgramButton.hasOnClickListeners()) {
            // Runs after setupTabs. The button stays enabled only when setupTabs gave it a click
            // listener.
            userProgramButton.setEnabled(false);
        }
    }

    @Override
    public CharSequence onCreateDescription() {
        // The text the system uses to describe this activity.
        return getString(R.string.analytics_data_screen);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_data_tabs, menu);
        Drawable icon = menu.findItem(R.id.user_tabs_action_settings).getIcon();
        // mutate() gives this menu its own drawable state, so the white filter does not change
        // other users of the same icon resource.
        icon.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before Realm is closed. The null check covers the case where
        // onCreate stopped before adding it.
        if (realmChangeListener != null) {
            realm.removeChangeListener(realmChangeListener);
        }
        realm.close();

        // Completing the subject ends every subscriber to getEventsChunks.
        eventsChunkSubject.onComplete();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.user_tabs_action_settings:
            case R.id.action_settings:
                // Opens settings with request code 17. That result reaches the default branch of
                // onActivityResult and is forwarded only if it carries a "request_code" extra of
                // 16 or 101.
                startActivityForResult(new Intent(this, PreferenceActivity.class), 17);
                overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // drop the snackbar reference
        snackbar = null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores pictureUri after the framework restores its own state.
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes pictureUri into the same bundle that the framework saves.
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // set name
        String title;
        // When no first name is stored, the generic profile string is used. That same value is
        // then used for the title and its description.
        title = UserUtils.getUserFirstName() == null ? getString(R.string.profile) : UserUtils.getUserFirstName();

        toolbarTitle.setText(title);
        // The content description is built from the same title, so screen readers announce whose
        // profile this is.
        toolbarTitle.setContentDescription("Profile for " + title);
    }

    /** PagerAdapter for our tab fragments */
    public final FragmentPagerAdapter tabPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            // The count follows the list size, so after the list is rebuilt, notifyDataSetChanged
            // gives the pager the new number of pages.
            return tabFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instance that is stored in the list, so the fragment at a given
            // position matches tabFragments at that index.
            return tabFragments.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            /* returning POSITION_NONE makes the pager recreate its fragments
             * whenever the data set changes */
            return POSITION_NONE;
        }
    };
}
