/*
 * Handles the result of an activity launched through rx_activity_result2 by passing the stored
 * topic, a button text and the stored tag to menu.onTopicSelected. The button text comes from the
 * returned intent's "result_text" extra when present.
 */
package app.foodlog;

import android.content.Intent;

import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.view.UserDrivenMenu;

import io.reactivex.functions.Consumer;

import rx_activity_result2.Result;

public final class ActivityResultConsumer implements Consumer<Result> {
    public final UserDrivenMenu menu;
    public final String source;
    public final UserDrivenTopic topic;
    public final String tag;

    public ActivityResultConsumer(UserDrivenMenu menu, String source, UserDrivenTopic topic, String tag){
        this.menu = menu;
        this.source = source;
        this.topic = topic;
        this.tag = tag;
    }

    @Override
    public void accept(Result result) {
        Intent returnedIntent = result.data();

        String buttonText = null;
        if (returnedIntent != null) {
            buttonText = returnedIntent.getStringExtra("result_text");
        }

        // When no result text came back, the topic's own text is used, except for the "meal2"
        // source, which passes null instead.
        if (buttonText == null && !source.equals("meal2")) {
            buttonText = topic.getText();
        }

        // The last argument is always null on this path.
        menu.onTopicSelected(topic, buttonText, tag, null);
    }
}
