/*
 * Dialog button handler that moves a user off a legacy token. If a Facebook, Google, Apple or
 * Keycloak identity is stored, it signs in again through that provider, shows a progress dialog
 * and runs the result through a user sync with success and failure consumers. If no identity is
 * stored, it logs out on a background thread and opens the sign-in screen, flagged for legacy
 * migration and with the email prefilled.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.amplifyframework.auth.AuthProvider;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Single;

import app.rx.UserSyncTransformer;

public final class LegacyTokenMigrationClickListener implements DialogInterface.OnClickListener {
   public final Activity activity;

   public final String email;

   public LegacyTokenMigrationClickListener(Activity activity, String email) {
      this.activity = activity;
      this.email = email;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      final ConversationFragment choiceInProgress = MainActivity.conversationFragment;
      Single single;
      // The provider checks run in this order, so a user with several linked identities signs in
      // with the first match, for example Facebook before Google.
      if (UserUtils.hasFacebookId()) {
         single = UserUtils.signInWithProvider(activity, AuthProvider.facebook());
      } else if (UserUtils.hasGoogleId()) {
         single = UserUtils.signInWithProvider(activity, AuthProvider.google());
      } else if (UserUtils.hasAppleId()) {
         single = UserUtils.signInWithProvider(activity, AuthProvider.apple());
      } else if (UserUtils.hasKeycloakId()) {
         single = UserUtils.signInWithProvider(activity, AuthProvider.custom("sydneyHealthKeycloak"));
      } else {
         single = null;
      }

      if (single != null) {
         // The auth dialog is dismissed and the new progress dialog is stored in MainActivity's
         // static field before subscribing, where code outside this listener can reach it.
         MainActivity.authDialog.dismiss();
         MainActivity.progressDialog = ActivityUtils.showProgressDialog(activity, R.string.loading_logging_in, true, null);
         // Each sign-in result is flat-mapped to a follow-up Single and then synced against the
         // application instance. Errors go to AuthFailureHandler along with the email.
         single.flatMap(SignInResultToSingleMapper.instance)
            .compose(new UserSyncTransformer(false, LarkApplication.instance))
            .subscribe(new ActivityConsumer(activity), new AuthFailureHandler(activity, email));
      } else {
         Intent intent = new Intent(activity, SignInActivity.class);
         intent.putExtra("migrate_legacy_token", true);
         intent.putExtra("email_from_forgot_password", email);
         // Logout runs before startActivity on the same background thread, so the sign-in screen
         // opens only after logout has returned.
         new Thread(() -> { SystemUtils.logout(activity, true); activity.startActivity(intent); }).start();
      }
   }
}
