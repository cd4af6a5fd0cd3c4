/*
 * Wires the purchase screen's layout into an InAppPurchaseActivity. The constructor finds each
 * required view by id, checks it against the field's declared type and assigns it straight into
 * the activity's fields. It then attaches a debounced click handler that shows or hides the
 * subscription details, and reads two plan format strings from resources. All binding happens in
 * the constructor against the given root view, so the activity's fields are set only once this
 * object has been built. The click handler reads the activity's subscriptionDetails and scrollView
 * fields, and both are assigned before the listener is attached.
 */
package com.fenmero.meadowlark2.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

import app.callbacks.InAppPurchaseScrollRunnable;

public class InAppPurchaseActivity_ViewBinding implements Unbinder {
    public InAppPurchaseActivity_ViewBinding(InAppPurchaseActivity inAppPurchaseActivity, View view) {
        // Each lookup fails with the quoted description if the id is missing from the layout or
        // the view is not of the expected class. A layout edit that drops or retypes one of these
        // views therefore breaks binding at runtime instead of leaving a null field.
        inAppPurchaseActivity.content = Utils.castView(Utils.findRequiredView(view, R.id.content, "field 'content'"), R.id.content, "field 'content'", CoordinatorLayout.class);
        inAppPurchaseActivity.toolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        inAppPurchaseActivity.headerContainer = Utils.castView(Utils.findRequiredView(view, R.id.headerContainer, "field 'headerContainer'"), R.id.headerContainer, "field 'headerContainer'", LinearLayout.class);
        inAppPurchaseActivity.headerTitle = Utils.castView(Utils.findRequiredView(view, R.id.header_title, "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'", LarkTextView.class);
        inAppPurchaseActivity.headerSubtitle = Utils.castView(Utils.findRequiredView(view, R.id.header_subtitle, "field 'headerSubtitle'"), R.id.header_subtitle, "field 'headerSubtitle'", LarkTextView.class);
        inAppPurchaseActivity.quoteContainer = Utils.castView(Utils.findRequiredView(view, R.id.quote_container, "field 'quoteContainer'"), R.id.quote_container, "field 'quoteContainer'", RelativeLayout.class);
        inAppPurchaseActivity.quote = Utils.castView(Utils.findRequiredView(view, R.id.quote_text, "field 'quote'"), R.id.quote_text, "field 'quote'", LarkTextView.class);
        inAppPurchaseActivity.quoteAuthor = Utils.castView(Utils.findRequiredView(view, R.id.quote_author, "field 'quoteAuthor'"), R.id.quote_author, "field 'quoteAuthor'", LarkTextView.class);
        inAppPurchaseActivity.subscriptionFooter = Utils.castView(Utils.findRequiredView(view, R.id.subscription_footer, "field 'subscriptionFooter'"), R.id.subscription_footer, "field 'subscriptionFooter'", LarkTextView.class);
        inAppPurchaseActivity.subscriptionDetails = Utils.castView(Utils.findRequiredView(view, R.id.subscription_details, "field 'subscriptionDetails'"), R.id.subscription_details, "field 'subscriptionDetails'", LarkTextView.class);
        inAppPurchaseActivity.sections = Utils.castView(Utils.findRequiredView(view, R.id.sections, "field 'sections'"), R.id.sections, "field 'sections'", LinearLayout.class);
        inAppPurchaseActivity.purchaseButtons = Utils.castView(Utils.findRequiredView(view, R.id.purchase_buttons, "field 'purchaseButtons'"), R.id.purchase_buttons, "field 'purchaseButtons'", LinearLayout.class);
        inAppPurchaseActivity.scrollView = Utils.castView(Utils.findRequiredView(view, R.id.scroll_view, "field 'scrollView'"), R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        inAppPurchaseActivity.bannerImageView = Utils.castView(Utils.findRequiredView(view, R.id.header_image_view, "field 'bannerImageView'"), R.id.header_image_view, "field 'bannerImageView'", ImageView.class);
        inAppPurchaseActivity.promotionTitle = Utils.castView(Utils.findRequiredView(view, R.id.promotion_title, "field 'promotionTitle'"), R.id.promotion_title, "field 'promotionTitle'", LarkTextView.class);
        inAppPurchaseActivity.promotionContainer = Utils.castView(Utils.findRequiredView(view, R.id.promotion_container, "field 'promotionContainer'"), R.id.promotion_container, "field 'promotionContainer'", LinearLayout.class);
        // divider is kept as a plain View, so no cast is applied.
        inAppPurchaseActivity.divider = Utils.findRequiredView(view, R.id.divider, "field 'divider'");
        // The click zone is looked up only to attach a listener; it is not stored on the activity.
        View findRequiredView = Utils.findRequiredView(view, R.id.subscription_details_click_zone, "method 'onSubscriptionDetailsClick'");
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
        // toggle the details twice.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                InAppPurchaseActivity activity = inAppPurchaseActivity;
                // Visibility 8 is View.GONE and 0 is View.VISIBLE. Details that are gone get
                // shown; any other state, visible or INVISIBLE, is set to gone.
                if (activity.subscriptionDetails.getVisibility() == 8) {
                    activity.subscriptionDetails.setVisibility(0);
                    // The scroll is posted to the scroll view instead of run directly, so it runs
                    // after the newly visible details are laid out. The return keeps the hide step
                    // below from undoing the show.
                    activity.scrollView.post(new InAppPurchaseScrollRunnable(activity));
                    return;
                }
                activity.subscriptionDetails.setVisibility(8);
            }
        });
        // Both plan format strings are resolved once, through the root view's context, and cached
        // on the activity for later formatting.
        Resources resources = view.getContext().getResources();
        inAppPurchaseActivity.planFormat = resources.getString(com.fenmero.meadowlark2.R.string.subscription_plan_format);
        inAppPurchaseActivity.planFormatExtended = resources.getString(com.fenmero.meadowlark2.R.string.subscription_plan_format_extended);
    }

    /**
     * No references are cleared here; the views assigned above stay on the activity after unbind.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
