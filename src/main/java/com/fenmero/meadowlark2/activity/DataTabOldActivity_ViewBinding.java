/*
 * Wires a DataTabOldActivity to its inflated layout: the constructor looks up each required view
 * by id, casts it to the declared type and stores it on the activity, then attaches two click
 * handlers and reads a color and a dimension from resources. The profile picture handler creates a
 * temporary photo file, saves its URI on the activity and opens an image chooser. The floating
 * button passes control to the fragment of the tab now shown. The layout must already be inflated
 * in source, because a missing id or a wrong view type makes the lookup throw and binding stops.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.datatab.DataTabFragment;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

/**
 * Binds the views, resources and click handlers of {@link DataTabOldActivity}.
 */
public class DataTabOldActivity_ViewBinding implements Unbinder {
    /**
     * Runs all lookups in sequence, so the first missing view aborts the whole binding and later
     * fields stay unset.
     */
    public DataTabOldActivity_ViewBinding(final DataTabOldActivity target, View source) {
        target.content = Utils.castView(Utils.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'", CoordinatorLayout.class);
        target.appBar = Utils.castView(Utils.findRequiredView(source, R.id.appbar, "field 'appBar'"), R.id.appbar, "field 'appBar'", AppBarLayout.class);
        target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.castView(Utils.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle'"), R.id.toolbarTitle, "field 'toolbarTitle'", LarkTextView.class);
        target.toolbarSubtitle = Utils.castView(Utils.findRequiredView(source, R.id.toolbarSubtitle, "field 'toolbarSubtitle'"), R.id.toolbarSubtitle, "field 'toolbarSubtitle'", LarkTextView.class);
        target.userProfile = Utils.castView(Utils.findRequiredView(source, R.id.userProfile, "field 'userProfile'"), R.id.userProfile, "field 'userProfile'", RelativeLayout.class);
        // The view is kept in a local as well as stored on the activity, because the click
        // listener has to be attached to the uncast view.
        View profileImageView = Utils.findRequiredView(source, R.id.picture, "field 'profileImage' and method 'onProfileImageClick'");
        target.profileImage = Utils.castView(profileImageView, R.id.picture, "field 'profileImage'", CircleImageView.class);
        // The debouncing listener drops repeated taps until the first one has been handled on the
        // main thread, so a double tap opens a single chooser.
        profileImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                final DataTabOldActivity outer = target;
                // This check sits outside the try block, so a null target would throw rather than
                // show the error message.
                Objects.requireNonNull(outer);
                try {
                    // The URI is stored on the activity before the chooser starts, so the result
                    // handler can read the photo from the same file later; the file goes in the
                    // app's external Pictures directory under a fresh temporary name.
                    outer.pictureUri = FileProvider.getUriForFile(outer, outer.getString(com.fenmero.meadowlark2.R.string.file_provider), File.createTempFile("lark_profile_photo", ".jpg", outer.getExternalFilesDir(Environment.DIRECTORY_PICTURES)));
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outer.pictureUri);
                    // Before Lollipop the platform does not pass URI grants from EXTRA_OUTPUT to
                    // the camera app, so read and write access is granted to every app that can
                    // handle the capture intent.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        List<ResolveInfo> resolvedIntentActivities = outer.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                            String packageName = resolvedIntentInfo.activityInfo.packageName;
                            outer.grantUriPermission(packageName, outer.pictureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                    // The gallery intent is the chooser's main target, and the camera intent is
                    // added below as an extra option.
                    Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").setAction(Intent.ACTION_GET_CONTENT);
                    Intent chooserIntent = Intent.createChooser(galleryIntent, outer.getString(com.fenmero.meadowlark2.R.string.image_chooser_prompt));
                    // EXTRA_INITIAL_INTENTS makes the camera appear in the same chooser list as
                    // the gallery apps.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});

                    // The result comes back to the activity with request code 111, and its result
                    // handler has to check for that code.
                    outer.startActivityForResult(chooserIntent, 111);
                } catch (Exception e) {
                    // File creation, FileProvider lookup or intent setup can fail; the error is
                    // logged and reported on the content view rather than crashing the activity.
                    Timber.d(e);
                    ActivityUtils.showMessage(outer.content, com.fenmero.meadowlark2.R.string.error_profile_picture);
                }
            }
        });
        target.pager = Utils.castView(Utils.findRequiredView(source, R.id.tab_viewpager, "field 'pager'"), R.id.tab_viewpager, "field 'pager'", ViewPager.class);
        target.tabLayout = Utils.castView(Utils.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'"), R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.missionIcon = Utils.castView(Utils.findRequiredView(source, R.id.mission_icon, "field 'missionIcon'"), R.id.mission_icon, "field 'missionIcon'", ImageView.class);
        target.missionIconCobranding = Utils.castView(Utils.findRequiredView(source, R.id.mission_icon_cobranding, "field 'missionIconCobranding'"), R.id.mission_icon_cobranding, "field 'missionIconCobranding'", ImageView.class);
        // This view is found and cast but never stored on the activity, so the binding still
        // requires the id to exist in the layout.
        ImageView forwardArrowImage = Utils.castView(Utils.findRequiredView(source, R.id.forwardArrow_image, "field 'forwardArrowImage'"), R.id.forwardArrow_image, "field 'forwardArrowImage'", ImageView.class);
        target.userProgramButton = Utils.castView(Utils.findRequiredView(source, R.id.user_program_button, "field 'userProgramButton'"), R.id.user_program_button, "field 'userProgramButton'", LarkButton.class);
        target.userProgramCobranding = Utils.castView(Utils.findRequiredView(source, R.id.user_program_cobranding, "field 'userProgramCobranding'"), R.id.user_program_cobranding, "field 'userProgramCobranding'", LarkTextView.class);
        target.missionSubLabel = Utils.castView(Utils.findRequiredView(source, R.id.mission_sub_label, "field 'missionSubLabel'"), R.id.mission_sub_label, "field 'missionSubLabel'", LarkTextView.class);
        target.missionSubLabelCobranding = Utils.castView(Utils.findRequiredView(source, R.id.mission_sub_label_cobranding, "field 'missionSubLabelCobranding'"), R.id.mission_sub_label_cobranding, "field 'missionSubLabelCobranding'", LarkTextView.class);
        target.proBadge = Utils.castView(Utils.findRequiredView(source, R.id.pro_badge, "field 'proBadge'"), R.id.pro_badge, "field 'proBadge'", FrameLayout.class);
        target.proBadgeText = Utils.castView(Utils.findRequiredView(source, R.id.pro_badge_text, "field 'proBadgeText'"), R.id.pro_badge_text, "field 'proBadgeText'", LarkTextView.class);
        target.coBrandingLogo = Utils.castView(Utils.findRequiredView(source, R.id.co_branding_logo, "field 'coBrandingLogo'"), R.id.co_branding_logo, "field 'coBrandingLogo'", ImageView.class);
        target.missionBox = Utils.castView(Utils.findRequiredView(source, R.id.mission_box, "field 'missionBox'"), R.id.mission_box, "field 'missionBox'", LinearLayout.class);
        target.missionBoxCobranding = Utils.castView(Utils.findRequiredView(source, R.id.mission_box_cobranding, "field 'missionBoxCobranding'"), R.id.mission_box_cobranding, "field 'missionBoxCobranding'", LinearLayout.class);
        // The found view is kept as a local so its click listener can be set after the cast.
        View fabView = Utils.findRequiredView(source, R.id.fab, "field 'floatingActionButton' and method 'onFloatingActionButtonClick'");
        target.floatingActionButton = Utils.castView(fabView, R.id.fab, "field 'floatingActionButton'", FloatingActionButton.class);
        fabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                final DataTabOldActivity outer = target;
                // This relies on tabFragments being in the same order as the pager pages, because
                // the current page index is used as a list index.
                DataTabFragment tabFragment = outer.tabFragments.get(outer.pager.getCurrentItem());
                tabFragment.openEventEditor(tabFragment.getEventTypes());
            }
        });

        // The resources come from the source view's context, so they follow that view's theme and
        // configuration.
        Context context = source.getContext();
        Resources resources = context.getResources();
        target.black = ContextCompat.getColor(context, com.fenmero.meadowlark2.R.color.black_low_transparency);
        target.photoFadeOffset = resources.getDimension(com.fenmero.meadowlark2.R.dimen.profile_photo_fade_offset);
    }

    /**
     * Nothing is released here, so the bound fields and listeners stay in place after unbind is
     * called.
     */
    @Override
    public void unbind() {
    }
}
