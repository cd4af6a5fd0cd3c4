/*
 * Click handler that opens the referral's claim URL with a VIEW intent, which lets the system
 * choose a handler such as a browser.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenmero.meadowlark2.activity.ReferralDetailsActivity;

import java.util.Objects;

public final class OpenClaimUrlListener implements View.OnClickListener {
   public final ReferralDetailsActivity activity;

   public OpenClaimUrlListener(ReferralDetailsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      Objects.requireNonNull(activity);
      // The URL is read from the referral and parsed on each click, so it reflects the referral's
      // value at that moment.
      activity.startActivity(
         new Intent("android.intent.action.VIEW", Uri.parse(activity.referral.getClaimUrl()))
      );
   }
}
