/*
 * Opens an attachment link when a view is clicked, passing GeneralUtils.openLink a source tag
 * chosen from the hosting context.
 */
package app.input;

import android.content.Context;
import android.view.View;

import com.fenmero.meadowlark2.activity.MissionActivity;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.utility.GeneralUtils;

public final class OpenLinkClickListener implements View.OnClickListener {
  public final Context context;
  public final Attachment.Link link;

  public OpenLinkClickListener(final Context context, final Attachment.Link link) {
    this.context = context;
    this.link = link;
  }

  @Override
  public final void onClick(final View v) {
    // A MissionActivity context yields appMissionPage; any other context yields appConvo.
    GeneralUtils.openLink(
        context, link, (context instanceof MissionActivity ? "appMissionPage" : "appConvo"));
  }
}
