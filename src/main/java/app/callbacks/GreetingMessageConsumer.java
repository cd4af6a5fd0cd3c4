/*
 * Adds a greeting to the conversation. It receives a string-array resource id, picks one entry at
 * random, fills in the user's first name and the day of week, and appends the result as a node.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public final class GreetingMessageConsumer implements Consumer {
    public final ConversationFragment fragment;
    public final DateTimeFormatter dateFormatter;

    public GreetingMessageConsumer(ConversationFragment conversationFragment, DateTimeFormatter dateTimeFormatter) {
        this.fragment = conversationFragment;
        this.dateFormatter = dateTimeFormatter;
    }

    @Override
    public final void accept(Object obj) {
        String[] stringArray = fragment.getResources().getStringArray(((Integer) obj).intValue());
        // An empty array adds nothing.
        if (stringArray.length > 0) {
            String dayOfWeek = dateFormatter.print(new DateTime());
            // Without a first name, the placeholder becomes empty and the punctuation fixes close
            // the gap, so "Hi ##FIRST_NAME##!" becomes "Hi !" and then "Hi!".
            fragment.adapter.addNode(new Conversation.Node(0, stringArray[new Random().nextInt(stringArray.length)].replace("##FIRST_NAME##", UserUtils.getUserFirstName() != null ? UserUtils.getUserFirstName() : "").replace(" ,", ",").replace(" .", ".").replace(" !", "!").replace(",!", "!").replace(",.", ".").replace("##DAY_OF_WEEK##", dayOfWeek)), true);
        }
    }
}
