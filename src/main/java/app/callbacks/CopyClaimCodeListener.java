/*
 * Click handler that reads the claim code text from the referral details screen and places it on
 * the system clipboard as a plain-text clip labelled "code". It then shows the "copied" message so
 * the user gets confirmation.
 */
package app.callbacks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ReferralDetailsActivity;
import com.fenmero.meadowlark2.utility.ActivityUtils;

public final class CopyClaimCodeListener implements View.OnClickListener {
   public final ReferralDetailsActivity activity;

   public CopyClaimCodeListener(ReferralDetailsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      String code = String.valueOf(activity.claimCode.getText());
      ((ClipboardManager)activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("code", code));
      ActivityUtils.showMessage(activity, R.string.copied);
   }
}
