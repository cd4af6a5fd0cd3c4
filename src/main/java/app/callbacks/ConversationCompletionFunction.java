/*
 * Maps a completion string to a Single. The Single first runs the conversation fragment's
 * content-out animation merged with hiding the autocomplete suggestions, removes the layout
 * listener once both finish, and then emits the original string.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.Completable;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.completable.CompletableToSingle;

import java.util.Objects;

public final class ConversationCompletionFunction implements Function {
   public final ConversationFragment fragment;

   public ConversationCompletionFunction(ConversationFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public Object apply(Object object) {
      String completionValue = (String)object;
      Completable completable = fragment.animateContentOut()
         .mergeWith(fragment.hideAutocompleteSuggestions())
         .doOnComplete(new ConversationLayoutListenerRemover(fragment));
      // A null string throws a NullPointerException here, after the Completable has been built but
      // before any Single exists.
      Objects.requireNonNull(completionValue, "completionValue is null");
      return new CompletableToSingle(completable, null, completionValue);
   }
}
