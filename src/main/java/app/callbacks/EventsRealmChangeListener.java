/*
 * Realm change listener that reruns the events activity's query whenever the observed Realm
 * reports a change; the Realm argument itself is not used.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.EventsChunkActivity;

import io.realm.Realm;
import io.realm.RealmChangeListener;

public final class EventsRealmChangeListener implements RealmChangeListener {
   public final EventsChunkActivity activity;

   public EventsRealmChangeListener(EventsChunkActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onChange(Object object) {
      Realm realm = (Realm)object;
      activity.queryEvents();
   }
}
