/*
 * Applies the local boolean setting carried by the input, then closes the screen with an OK result
 * holding the group text and a message. The message is the topic's final text or, if that is null,
 * the adapter title and the topic text joined by a space.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.adapter.UserDrivenConversationAdapter;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.util.Locale;

import app.util.StringHelpers;

public final class LocalSettingResultClickListener implements View.OnClickListener {
	public final UserDrivenTopic topic;
	public final Input input;
	public final UserDrivenConversationAdapter adapter;
	public final String text;

	public LocalSettingResultClickListener(UserDrivenConversationAdapter adapter, Input input, String text, UserDrivenTopic topic) {
		this.adapter = adapter;
		this.input = input;
		this.text = text;
		this.topic = topic;
	}

	@Override
	public final void onClick(View v) {
		// The cast requires the input to be an Input.LocalSetting; any other subtype throws
		// ClassCastException here.
		Input.LocalSetting ls = (Input.LocalSetting) input;
		UserUtils.setBooleanPreference(ls.getKey(), ls.getValue());
		String finalText = topic.getFinalText();
		// For a title of Sleep and a topic text of reminders on, the fallback reads "Sleep
		// reminders on".
		if (finalText == null) finalText = String.format(Locale.getDefault(), "%s %s", adapter.title, topic.getText());
		Intent newIntent = StringHelpers.newIntentWithExtra("group", text)
				.putExtra("text", finalText);
		// The result is set before onBackPressed, so it is already in place when the screen
		// closes.
		adapter.activity.setResult(Activity.RESULT_OK, newIntent);
		adapter.activity.onBackPressed();
	}
}
