/*
 * Shows one earned referral reward: its image, a title built from its value, a claim code the user
 * can copy and a button that opens the claim link. The reward arrives as the "referral" extra of
 * the launching intent. When the intent has no extras, a generic error toast is shown and the
 * views keep their layout content. The claim button and the copy container get listeners that take
 * the activity, which holds the reward in its referral field.
 */
package com.fenmero.meadowlark2.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.SuccessfulReferralsResponse;

import app.callbacks.CopyClaimCodeListener;
import app.callbacks.OpenClaimUrlListener;

public class ReferralDetailsActivity extends MeadowlarkActivity {
    @BindView(R.id.header_image_reward)
    public ImageView headerImage;

    @BindView(R.id.toolbar_reward)
    public Toolbar toolbar;

    @BindView(R.id.claim_button)
    public LarkButton claimRewardButton;

    @BindView(R.id.title_reward_item)
    public LarkTextView titleRewardItem;

    @BindView(R.id.claim_code)
    public LarkTextView claimCode;

    @BindView(R.id.claim_code_container)
    public FrameLayout claimCodeContainer;

    /**
     * Null when the intent has no extras; the copy listener is attached in either case.
     */
    public SuccessfulReferralsResponse.SuccessfulReferral referral;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_details);
        ButterKnife.bind(this, this.getWindow().getDecorView());

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.referral_page_title_reward_item);
        }

        // The extra must be a SuccessfulReferral stored under "referral"; only the existence of
        // the bundle is checked before the extra is cast and read.
        if (getIntent().getExtras() != null) {
            referral = (SuccessfulReferralsResponse.SuccessfulReferral) this.getIntent().getExtras().get("referral");
            claimCode.setText(referral.getClaimCode());
            // The reward's value string fills the placeholder in the referral_item_title format
            // string.
            titleRewardItem.setText(this.getString(R.string.referral_item_title, referral.getValueString()));
            claimRewardButton.setOnClickListener(new OpenClaimUrlListener(this));

            // Glide loads the image from the reward's URL asynchronously, tied to this activity's
            // lifecycle.
            Glide.with(this).load(referral.getRewardImageUrl()).into(headerImage);

        } else {
            Toast.makeText(this, getResources().getString(R.string.error_generic), Toast.LENGTH_LONG).show();
        }

        // Attached outside the extras check, so the container always responds to taps.
        claimCodeContainer.setOnClickListener(new CopyClaimCodeListener(this));

    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_referral_details_screen);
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
        overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit);

    }
}
