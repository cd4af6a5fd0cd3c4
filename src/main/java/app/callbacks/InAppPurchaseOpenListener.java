/*
 * Click handler on the old data tab that opens the in-app purchase screen for a result and plays
 * the slide-in transition.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.DataTabOldActivity;
import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;

import java.util.Objects;

public final class InAppPurchaseOpenListener implements View.OnClickListener {
   public final DataTabOldActivity activity;

   public InAppPurchaseOpenListener(DataTabOldActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      DataTabOldActivity activity = this.activity;
      Objects.requireNonNull(activity);
      // Request code 101 is the code the data tab's onActivityResult receives when the purchase
      // screen returns, so it must match the check there.
      activity.startActivityForResult(new Intent(activity, InAppPurchaseActivity.class), 101);
      activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
   }
}
