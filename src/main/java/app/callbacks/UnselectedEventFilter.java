/*
 * Stateless Rx predicate, shared through INSTANCE, that keeps only event entries whose selected
 * flag is false, so a filter using it passes the events the user did not pick.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.EventsDeletionActivity;
import com.fenmero.meadowlark2.model.Input;

import io.reactivex.functions.Predicate;

public final class UnselectedEventFilter implements Predicate {
   public static final UnselectedEventFilter INSTANCE = new UnselectedEventFilter();

   @Override
   public boolean test(Object object) {
      Input.DeleteEvents.EventData data = (Input.DeleteEvents.EventData)object;
      int actualValue = EventsDeletionActivity.DEFAULT_VALUE;
      return !data.getSelected();
   }
}
