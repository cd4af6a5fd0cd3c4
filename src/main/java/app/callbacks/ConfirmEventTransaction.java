/*
 * Realm transaction that marks one event as confirmed and inserts an UpdateToken built from that
 * event. Both writes happen inside the one transaction Realm passes to execute.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.data.UpdateToken;

import io.realm.Realm;

public final class ConfirmEventTransaction implements Realm.Transaction {
    public final Event event;

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        int i = ConversationFragment.defaultValue;
        // The status is set on the event before the UpdateToken is constructed from it.
        event.setConfirmationStatus(1);
        realm.insert(new UpdateToken(event));
    }

    public ConfirmEventTransaction(Event event) {
        this.event = event;
    }
}
