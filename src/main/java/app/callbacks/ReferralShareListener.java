/*
 * Share button handler on the referral screen. It builds a plain-text SEND intent whose text
 * embeds the referral link shown on screen and whose subject comes from resources, then wraps it
 * in a chooser. On API 22 and above it also passes an IntentSender for a broadcast to
 * CreateChooserReceiver, so that receiver is told which target was picked. After the chooser
 * starts, it updates the analytics user and tracks a share-click event; any exception is logged
 * and a generic error message is shown instead.
 */
package app.callbacks;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ReferralActivity;
import com.fenmero.meadowlark2.receiver.CreateChooserReceiver;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import java.util.Objects;

import timber.log.Timber;

public final class ReferralShareListener implements View.OnClickListener {
   public final ReferralActivity activity;

   public ReferralShareListener(ReferralActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      Objects.requireNonNull(activity);

      try {
         // A matching pending broadcast is reused, with this intent's extras.
         PendingIntent broadcast = PendingIntent.getBroadcast(
            activity, 0, new Intent(activity, CreateChooserReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT
         );
         // The chooser overload with an IntentSender callback exists from API 22 on
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // This intent is the same as the one in the older branch below; only the third chooser
            // argument differs.
            activity.startActivity(
               Intent.createChooser(
                  (
                        new Intent("android.intent.action.SEND")
                           .setType("text/plain")
                           .putExtra(
                              "android.intent.extra.TEXT",
                              activity.getString(R.string.branch_referral_share_text, activity.link.getText())
                           )
                     )
                     .putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.branch_referral_share_subject)),
                  "Share your referral link!",
                  broadcast.getIntentSender()
               )
            );
         } else {
            activity.startActivity(
               Intent.createChooser(
                  (
                        new Intent("android.intent.action.SEND")
                           .setType("text/plain")
                           .putExtra(
                              "android.intent.extra.TEXT",
                              activity.getString(R.string.branch_referral_share_text, activity.link.getText())
                           )
                     )
                     .putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.branch_referral_share_subject)),
                  "Share your referral link!"
               )
            );
         }

         // Tracking runs only after startActivity has returned without throwing, so a launch that
         // failed is not tracked as a share click.
         ActivityUtils.updateAnalyticsUser();
         ActivityUtils.trackEvent("Clicked to Share Referral", ActivityUtils.eventProperties(false));
      } catch (Exception e) {
         Timber.d(e);
         // Exceptions from building the pending intent, starting the chooser or tracking all land
         // here. The user therefore sees the generic error even when the chooser did open and only
         // tracking failed.
         ActivityUtils.showMessage(activity, R.string.error_generic);
      }
   }
}
