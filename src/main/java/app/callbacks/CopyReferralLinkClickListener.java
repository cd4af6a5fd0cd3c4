/*
 * Copies the referral link shown on the referral screen to the system clipboard as plain text
 * labeled "url". It then confirms with a short message and records a "Copied Referral Link"
 * analytics event.
 */
package app.callbacks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ReferralActivity;
import com.fenmero.meadowlark2.utility.ActivityUtils;

public final class CopyReferralLinkClickListener implements View.OnClickListener {

	public final ReferralActivity activity;

	public CopyReferralLinkClickListener(ReferralActivity referralActivity) {
		this.activity = referralActivity;
	}

	@Override
    public final void onClick(View view) {
        // String.valueOf turns a null text into the string "null" rather than throwing.
        String referralLink = String.valueOf(activity.link.getText());
        ClipboardManager clipboard =
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE));
        ClipData clip = ClipData.newPlainText("url", referralLink);
        clipboard.setPrimaryClip(clip);
        ActivityUtils.showMessage(activity, R.string.copied);
        ActivityUtils.trackEvent("Copied Referral Link", ActivityUtils.eventProperties(false));
    }
}
