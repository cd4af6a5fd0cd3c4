/*
 * Turns an activity result into a menu selection: only result code 101 counts, and the text passed
 * on is the returned intent's "result_text" extra, or the topic's own text when no intent came
 * back.
 */
package app.foodlog;

import android.content.Intent;

import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.view.UserDrivenMenu;

import io.reactivex.functions.Consumer;

import rx_activity_result2.Result;

/**
 * Passes the text returned by an activity on to the menu
 */

public final class PairResultConsumer implements Consumer<Result<?>> {

    public final UserDrivenMenu menu;
    public final UserDrivenTopic theTopic;
    public final String group;

    public PairResultConsumer(UserDrivenMenu menu, UserDrivenTopic topic, String group) {
        this.menu = menu;
        theTopic = topic;
        this.group = group;
    }

    @Override
    public void accept(Result<?> result) throws Exception {
        // Any other result code leaves the menu untouched.
        if (result.resultCode() == 101) {
            Intent intent = result.data();
            menu.onTopicSelected(theTopic, intent == null ? theTopic.getText() : intent.getStringExtra("result_text"), group, null);
        }
    }
}
