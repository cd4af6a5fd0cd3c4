/*
 * Starts a UserDrivenConversationActivity for a topic under request code 14, sliding it up while
 * the current screen fades out. The topic text, with a trailing ellipsis ensured, becomes the
 * title. The adapter title goes as text, and the sections list is passed along.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.UserDrivenConversationActivity;
import com.fenmero.meadowlark2.adapter.UserDrivenConversationAdapter;
import com.fenmero.meadowlark2.model.UserDrivenTopic;

import java.util.ArrayList;
import java.util.Locale;

public final class TopicStartClickListener implements View.OnClickListener {
	public final UserDrivenTopic topic;
	public final ArrayList sections;
	public final UserDrivenConversationAdapter adapter;

	public TopicStartClickListener(UserDrivenConversationAdapter adapter, UserDrivenTopic topic, ArrayList sections) {
		this.adapter = adapter;
		this.topic = topic;
		this.sections = sections;
	}

	@Override
	public final void onClick(View v) {
		String text = topic.getText();
		// Adds three dots only when they are missing, so Bedtime becomes Bedtime... while
		// Bedtime... stays unchanged.
		if (!text.endsWith("...")) {
			text = String.format(Locale.getDefault(), "%s...", text);
		}
		// sections is a raw ArrayList and goes in as a Serializable extra, so its elements must be
		// serializable too.
		Intent intent = new Intent(adapter.activity, UserDrivenConversationActivity.class)
				.putExtra("title", text)
				.putExtra("text", adapter.title)
				.putExtra("sections", sections);
		adapter.activity.startActivityForResult(intent, 14);
		adapter.activity.overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
	}
}
