/*
 * Reacts to any Rx Notification, whether a value, an error or a completion, by setting the
 * conversation fragment's enabled flag to false; the notification itself is not read.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.Notification;
import io.reactivex.functions.Consumer;

public final class ConversationNotificationConsumer implements Consumer {
   public final ConversationFragment fragment;

   public ConversationNotificationConsumer(ConversationFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void accept(Object object) {
      Notification notification = (Notification)object;
      fragment.enabled = false;
   }
}
