package app.listeners;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.adapter.UserDrivenConversationAdapter;
import com.fenmero.meadowlark2.model.UserDrivenTopic;

import io.reactivex.functions.Consumer;

import rx_activity_result2.Result;

public final class UserDrivenTopicResultConsumer implements Consumer {
    public final UserDrivenConversationAdapter adapter;
    public final String eventType;
    public final UserDrivenTopic topic;
    public final String group;

    public UserDrivenTopicResultConsumer(
            UserDrivenConversationAdapter adapter,
            String eventType,
            UserDrivenTopic topic,
            String group
    ) {
        this.adapter = adapter;
        this.eventType = eventType;
        this.topic = topic;
        this.group = group;
    }

    /**
     * Always sets RESULT_OK and closes the activity, whatever the returned Result holds.
     */
    @Override public final void accept(Object o) {
        Result result = (Result) o;
        Intent data = result.data();
        String resultText;
        if (data != null) {
            resultText = data.getStringExtra("result_text");
        } else {
            resultText = null;
        }
        // With no result_text, non-meal2 types fall back to title, a space, then topic text, e.g.
        // "Log Blood pressure"; for meal2 the text stays null.
        String text = resultText == null && !eventType.equals("meal2")
                ? adapter.title + " " + topic.getText() : resultText;
        adapter.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("group", group).putExtra("text", text));
        adapter.activity.onBackPressed();
    }
}
