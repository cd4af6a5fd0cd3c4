/*
 * Ends the topic screen with an OK result carrying the group text and a message, then closes it
 * via onBackPressed. The message is the topic's final text or, if that is null, the adapter title
 * followed by the topic text.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.adapter.UserDrivenConversationAdapter;
import com.fenmero.meadowlark2.model.UserDrivenTopic;

import java.util.Locale;

import app.util.StringHelpers;

public final class TopicResultClickListener implements View.OnClickListener {
	public final UserDrivenTopic topic;
	public final UserDrivenConversationAdapter adapter;
	public final String text;

	public TopicResultClickListener(UserDrivenConversationAdapter adapter, String text, UserDrivenTopic topic) {
		this.adapter = adapter;
		this.text = text;
		this.topic = topic;
	}
	@Override
	public final void onClick(View v) {
		// This local text shadows the field; this.text below is the group value given at
		// construction.
		String text = topic.getFinalText();
		if (text == null) {
			text = String.format(Locale.getDefault(), "%s %s", adapter.title, topic.getText());
		}
		Intent resultData = StringHelpers.newIntentWithExtra("group", this.text)
				.putExtra("text", text);
		// The result is set before onBackPressed, so it is already in place when the screen
		// closes.
		adapter.activity.setResult(Activity.RESULT_OK, resultData);
		adapter.activity.onBackPressed();
	}
}
