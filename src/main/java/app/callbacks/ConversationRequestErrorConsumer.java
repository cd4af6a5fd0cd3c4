/*
 * Stateless shared error callback that hands each Throwable to SystemUtils.reportError with a
 * fixed label for failed conversation requests.
 */
package app.callbacks;

import com.fenmero.meadowlark2.utility.SystemUtils;

import io.reactivex.functions.Consumer;

public final class ConversationRequestErrorConsumer implements Consumer {
    public static final ConversationRequestErrorConsumer INSTANCE = new ConversationRequestErrorConsumer();

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        SystemUtils.reportError(th, "Request conversation error");
    }
}
