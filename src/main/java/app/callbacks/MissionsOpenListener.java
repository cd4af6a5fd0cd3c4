/*
 * Click handler on the old data tab that opens a missions screen. It picks the overview screen
 * when the new mission UI flag is on, and the older missions screen otherwise.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.DataTabOldActivity;
import com.fenmero.meadowlark2.activity.MissionsActivity;
import com.fenmero.meadowlark2.activity.MissionsOverviewActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.util.Objects;

public final class MissionsOpenListener implements View.OnClickListener {
   public final DataTabOldActivity activity;

   public MissionsOpenListener(DataTabOldActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      Objects.requireNonNull(activity);
      if (UserUtils.isNewMissionUiEnabled()) {
         activity.startActivity(new Intent(activity, MissionsOverviewActivity.class));
      } else {
         activity.startActivity(new Intent(activity, MissionsActivity.class));
      }

      // The slide-in transition is applied after either start call, so both routes animate the
      // same way.
      activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
   }
}
