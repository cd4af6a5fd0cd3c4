/*
 * Relabels the events-deletion button from a stream of selection counts. A count of 0 shows "Keep
 * All"; any other count, such as 3, shows "Delete Selected".
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.EventsDeletionActivity;

import io.reactivex.functions.Consumer;

public final class DeleteButtonTextConsumer implements Consumer {
   public final EventsDeletionActivity activity;

   public DeleteButtonTextConsumer(EventsDeletionActivity activity) {
      this.activity = activity;
   }

   @Override
   public void accept(Object object) {
      Long selectedCount = (Long)object;
      activity.deleteButton.setText(selectedCount.longValue() == 0L ? "Keep All" : "Delete Selected");
   }
}
