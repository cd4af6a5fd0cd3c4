/*
 * Fills the old data tab's mission box from a MissionsOverview. With a current mission it shows
 * that mission's name and loads its icon with Glide; without one it hides the icon and shows the
 * generic "view missions" label. In both cases it then sets the program-and-mission sub label,
 * appends an arrow to the button text, and wires click handlers for the box and the button.
 */
package app.callbacks;

import android.view.View;
import android.widget.TextView;

import com.amazonaws.regions.Regions;
import com.bumptech.glide.Glide;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.DataTabOldActivity;
import com.fenmero.meadowlark2.model.MissionsOverview;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class MissionsOverviewConsumer implements Consumer {
   public final DataTabOldActivity activity;

   public MissionsOverviewConsumer(DataTabOldActivity activity) {
      this.activity = activity;
   }

   @Override
   public void accept(Object object) {
      MissionsOverview overview = (MissionsOverview)object;
      Objects.requireNonNull(activity);
      if (overview.getCurrentMission() != null) {
         Regions region = UserUtils.awsRegion;
         activity.userProgramButton.setText(overview.getCurrentMission().getName());
         activity.missionIcon.setVisibility(View.VISIBLE);
         Glide.with(activity).load(overview.getCurrentMission().getIconUrl()).into(activity.missionIcon);
      } else {
         Regions region = UserUtils.awsRegion;
         activity.missionIcon.setVisibility(View.GONE);
         activity.userProgramButton.setText(activity.getString(R.string.data_page_view_missions));
      }

      activity.missionSubLabel.setText(overview.getCurrentProgramAndMission());
      activity.missionBoxCobranding.setOnClickListener(new MissionsOpenListener(activity));
      TextView button = activity.userProgramButton;
      // Each branch sets fresh text before this line, so a repeated emission still yields a single
      // arrow; for example, "Sleep" becomes "Sleep 〉".
      button.setText(activity.userProgramButton.getText() + " \u3009");
      activity.userProgramButton.setOnClickListener(new DataTabMissionsClickListener2(activity));
   }
}
