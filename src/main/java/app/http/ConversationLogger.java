/*
 * Logs each received conversation at info level, with the text built through StringHelpers as
 * "convo received: " followed by the conversation's toString.
 */
package app.http;

import app.util.StringHelpers;

import com.fenmero.meadowlark2.model.Conversation;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ConversationLogger implements Consumer<Conversation> {
    public static final ConversationLogger INSTANCE = new ConversationLogger();

    @Override public void accept(Conversation conversation) {
        Timber.i(StringHelpers.newBuilderWith("convo received: ").append(conversation.toString()).toString());
    }
}
