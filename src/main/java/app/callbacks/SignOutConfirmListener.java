/*
 * Dialog button handler that ignores which button was pressed and passes the stored activity to
 * UserUtils.sendFeedback. The dialog itself is neither read nor dismissed here.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

public final class SignOutConfirmListener implements DialogInterface.OnClickListener {
   public final Activity activity;

   public SignOutConfirmListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      ConversationFragment choiceInProgress = MainActivity.conversationFragment;
      UserUtils.sendFeedback(activity);
   }
}
