/*
 * Builds the subscription upsell screen from the current program's UpsellInfo and starts purchases
 * through the billing client. onCreate fills the banner, header, quote, promotion and one inflated
 * view per section. It then requests the SKU id of each program plan and passes the result,
 * together with the program, to PurchaseButtonsConsumer. onClick expects a view tagged with a Pair
 * whose second value is a SKU id. It runs the billing client through ActivityBoundTransformer for
 * that id and sends outcomes to the purchase consumers. Back and Up both leave through
 * onBackPressed, which adds a slide-out animation.
 */
package com.fenmero.meadowlark2.activity;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.LarkImage;
import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.model.UpsellInfo;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import app.callbacks.BillingErrorConsumer;
import app.callbacks.ErrorLogConsumer;
import app.callbacks.HideSubscriptionDetailsRunnable;
import app.callbacks.InAppPurchaseErrorConsumer;
import app.callbacks.PurchaseButtonsConsumer;
import app.callbacks.PurchaseSuccessConsumer;
import app.rx.ActivityBoundTransformer;
import app.rx.ActivityListMapperTransformer;
import app.util.StringHelpers;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class InAppPurchaseActivity extends MeadowlarkActivity implements View.OnClickListener {
    @BindView(R.id.header_image_view)
    public ImageView bannerImageView;
    @BindView(R.id.content)
    public CoordinatorLayout content;
    @BindView(R.id.divider)
    public View divider;
    @BindView(R.id.headerContainer)
    public LinearLayout headerContainer;
    @BindView(R.id.header_subtitle)
    public LarkTextView headerSubtitle;
    @BindView(R.id.header_title)
    public LarkTextView headerTitle;
    @BindString(R.string.subscription_plan_format)
    public String planFormat;
    @BindString(R.string.subscription_plan_format_extended)
    public String planFormatExtended;
    @BindView(R.id.promotion_container)
    public LinearLayout promotionContainer;
    @BindView(R.id.promotion_title)
    public LarkTextView promotionTitle;
    @BindView(R.id.purchase_buttons)
    public LinearLayout purchaseButtons;
    @BindView(R.id.quote_text)
    public LarkTextView quote;
    @BindView(R.id.quote_author)
    public LarkTextView quoteAuthor;
    @BindView(R.id.quote_container)
    public RelativeLayout quoteContainer;
    @BindView(R.id.scroll_view)
    public NestedScrollView scrollView;
    @BindView(R.id.sections)
    public LinearLayout sections;
    @BindView(R.id.subscription_details)
    public LarkTextView subscriptionDetails;
    @BindView(R.id.subscription_footer)
    public LarkTextView subscriptionFooter;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_inapp_purchase_screen);
    }

    /**
     * overridePendingTransition is called after super.onBackPressed, once finishing has begun, so
     * the slide-out animation applies to this exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit);
    }

    /**
     * Precondition: the clicked view's tag must be a Pair whose second value is a String SKU id,
     * or the casts throw.
     */
    @Override
    public void onClick(View v) {
        // Results are delivered on the main thread; BillingErrorConsumer sees each success before
        // PurchaseSuccessConsumer does, and errors go to InAppPurchaseErrorConsumer.
        ActivityUtils.getBillingClient(this).compose(new ActivityBoundTransformer((String) ((Pair) v.getTag()).second, this)).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(new BillingErrorConsumer(this)).subscribe(new PurchaseSuccessConsumer(this, v), new InAppPurchaseErrorConsumer(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_purchase);
        ButterKnife.bind(this, getWindow().getDecorView());
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Posted, so that hiding the subscription details runs on the UI thread after onCreate
        // returns and the view is attached.
        this.subscriptionDetails.post(new HideSubscriptionDetailsRunnable(this));
        // The program and its UpsellInfo are used with no null checks, so both must exist before
        // this screen opens.
        Program program = com.fenmero.meadowlark2.utility.UserUtils.findProgram();
        UpsellInfo upsellInfo = program.getUpsellInfo();
        String bannerUrl = upsellInfo.getBannerUrl();
        TypedArray styledAttributes = obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        // Falls back to -1 if the theme does not define the action bar size.
        int dimen = styledAttributes.getDimensionPixelSize(0, -1);
        int statusBarHeightDimmen = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
        styledAttributes.recycle();
        // The banner is made at least as tall as the toolbar plus the status bar. Example: 147 px
        // plus 63 px gives a minimum of 210 px.
        this.bannerImageView.setMinimumHeight(dimen + statusBarHeightDimmen);
        // Loads the banner URL, or the bundled in_app_header drawable when there is no URL, with a
        // cross-fade.
        Glide.with(this).load(bannerUrl != null ? bannerUrl : Integer.valueOf(R.drawable.in_app_header)).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Only loads that did not come from the memory cache enable the extra transition
                // type on content. Both callbacks return false, so Glide still places the image
                // into the view itself.
                if (!DataSource.MEMORY_CACHE.equals(dataSource)) {
                    InAppPurchaseActivity.this.content.getLayoutTransition().enableTransitionType(4);
                    return false;
                }
                return false;
            }
        }).into(this.bannerImageView);
        // The text header is hidden when a banner URL exists and shown when there is none.
        this.headerContainer.setVisibility(bannerUrl != null ? 8 : 0);
        this.headerTitle.setText(upsellInfo.getHeaderTitle());
        this.headerSubtitle.setText(upsellInfo.getHeaderSubtitle());
        // Screen readers hear a fixed product prefix followed by the subtitle.
        this.headerContainer.setContentDescription(StringHelpers.newBuilderWith("Finch pro. ").append(upsellInfo.getHeaderSubtitle()).toString());
        this.subscriptionFooter.setText(upsellInfo.getFooter());
        ViewGroup quoteContainer = this.quoteContainer;
        TextView quote = this.quote;
        TextView author = this.quoteAuthor;
        String quoteText = upsellInfo.getSecondQuote();
        String authorText = upsellInfo.getSecondQuoteAuthor();
        // The quote block is shown only when the second quote text is present; otherwise the whole
        // container is removed.
        if (quoteText != null) {
            quote.setText(quoteText);
            quote.setContentDescription("quote by " + authorText + ", " + quoteText);
            author.setText(authorText);
            author.setImportantForAccessibility(2);
            quoteContainer.setVisibility(0);
        } else {
            quoteContainer.setVisibility(8);
        }
        String promotionTitle = upsellInfo.getPromotionTitle();
        // The promotion and the divider are shown in turn: exactly one of them is visible.
        if (promotionTitle != null) {
            this.promotionTitle.setText(promotionTitle);
            this.promotionContainer.setVisibility(0);
            this.divider.setVisibility(8);
        } else {
            this.promotionContainer.setVisibility(8);
            this.divider.setVisibility(0);
        }
        // Each section view is inflated without attaching and then added to sections, in the same
        // order as getSections; only the first icon of a section is shown, so getIcons must not be
        // empty.
        for (UpsellInfo.Section bullet : upsellInfo.getSections()) {
            View bulletContainer = getLayoutInflater().inflate(R.layout.in_app_purchase_section, this.sections, false);
            ((ImageView) bulletContainer.findViewById(butterknife.R.id.icon)).setImageResource(((LarkImage) bullet.getIcons().get(0)).getId());
            bulletContainer.findViewById(butterknife.R.id.icon).setImportantForAccessibility(2);
            ((LarkTextView) bulletContainer.findViewById(butterknife.R.id.title)).setText(bullet.getTitle());
            // Title and body get "Header " and "Subtext " prefixes so screen readers announce
            // their roles.
            bulletContainer.findViewById(butterknife.R.id.title).setContentDescription(StringHelpers.newBuilderWith("Header ").append(bullet.getTitle()).toString());
            ((LarkTextView) bulletContainer.findViewById(R.id.body)).setText(bullet.getBody());
            bulletContainer.findViewById(R.id.body).setContentDescription(StringHelpers.newBuilderWith("Subtext ").append(bullet.getBody()).toString());
            this.sections.addView(bulletContainer);
        }
        // The billing client is set up on the io scheduler, and its results come back on the main
        // thread.
        Single billing = ActivityUtils.getBillingClient(this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ArrayList<String> plansToFetch = new ArrayList<>();
        // The SKU ids are collected in the same order as program.getPlans.
        for (Program.Plan plan : program.getPlans()) {
            plansToFetch.add(plan.getSkuId());
        }
        // Failures in fetching plans are only logged, and PurchaseButtonsConsumer runs only on
        // success.
        billing.compose(new ActivityListMapperTransformer(plansToFetch, this)).subscribe(new PurchaseButtonsConsumer(this, program), ErrorLogConsumer.INSTANCE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item, including Up, goes through onBackPressed so that the slide-out
        // animation applies.
        onBackPressed();
        return true;
    }
}
