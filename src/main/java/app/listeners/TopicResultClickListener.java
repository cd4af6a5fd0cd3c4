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
		UserDrivenConversationAdapter a = adapter;
		UserDrivenTopic topic = this.topic;
		String text = topic.getFinalText();
		// Without a final text, the title and topic text are joined: "Sleep" and "better" give
		// "Sleep better".
		if (text == null) {
			text = String.format(Locale.getDefault(), "%s %s", a.title, topic.getText());
		}
		String textResult = this.text;
		Intent resultData = StringHelpers.newIntentWithExtra("group", textResult)
				.putExtra("text", text);
		// The result is set before onBackPressed, so it is in place when the screen closes.
		a.activity.setResult(Activity.RESULT_OK, resultData);
		a.activity.onBackPressed();
	}
}
