/*
 * Opens a feedback email from the conversation screen, with a screenshot of the current activity
 * and a captured log attached. It goes to a support address on UAT builds and to the configured
 * feedback address otherwise. If no app can handle the mail intent, a message says no email app is
 * available.
 */
package app.callbacks;

import android.content.ActivityNotFoundException;
import android.view.View;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.DebugDialogActivity;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class FeedbackMailClickListener implements View.OnClickListener {

	public final ConversationFragment fragment;

	public FeedbackMailClickListener(ConversationFragment conversationFragment) {
		this.fragment = conversationFragment;
	}

	@Override
    public final void onClick(View view) {
        Objects.requireNonNull(fragment);
        try {
            // UAT builds send to the support address from user settings and add a CC; other builds
            // use the feedback_mail_to string and no CC.
            String recipient = UserUtils.isUatBuild() ? UserUtils.getSupportEmail() : fragment.getString(R.string.feedback_mail_to);
            ArrayList attachments = new ArrayList<>();
            attachments.add(SystemUtils.captureScreenshot(LarkApplication.getCurrentActivity()));
            // captureLog returns a pair, and only its first element goes into the attachments.
            attachments.add(SystemUtils.captureLog(null, false).first);
            String cc = UserUtils.isUatBuild() ? "tracker@support.example" : null;
            String subject = fragment.getString(R.string.feedback_subject);
            fragment.getContext();
            DebugDialogActivity.sendEmail(recipient, cc, null, subject, GeneralUtils.getDebugInfo(), attachments, null, fragment.getActivity());
        } catch (ActivityNotFoundException e) {
            ActivityUtils.showMessage(fragment.content, R.string.error_no_email_app);
        }
    }
}
