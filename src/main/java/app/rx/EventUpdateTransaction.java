/*
 * Realm transaction that rewrites a stored event from a FitEvent and records the change. It
 * inserts an UpdateToken for a detached copy before editing and another for the edited event
 * after, and queues a ProcessEventInfo when shouldProcessEvent agrees.
 */
package app.rx;

import com.fenmero.meadowlark2.model.ProcessEventInfo;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.data.UpdateToken;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.realm.Realm;

public final class EventUpdateTransaction implements Realm.Transaction
{
	public final Realm realm;
	public final Event event;
	public final ActivityUtils.FitEvent fitEvent;

	public EventUpdateTransaction(Realm realm, Event event, ActivityUtils.FitEvent fitEvent)
	{
		this.realm = realm;
		this.event = event;
		this.fitEvent = fitEvent;
	}

	@Override
	public final void execute(Realm realm)
	{
		// The managed event changes in place under the setters below, so this detached copy is
		// what keeps the old values. It is used both for the first token and for the comparison.
		Event copyFromRealm = this.realm.copyFromRealm(event);
		realm.insert(new UpdateToken(copyFromRealm));
		event.setType(fitEvent.type);
		event.setStartTime(fitEvent.startTime);
		event.setEndTime(fitEvent.endTime);
		// Blood pressure stores two values, quantity as systolic and quantity2 as diastolic. Every
		// other type stores only quantity.
		if (fitEvent.type.equals("bloodPressure"))
		{
			event.setSystolicBloodPressure(fitEvent.quantity);
			event.setDiastolicBloodPressure(fitEvent.quantity2);
		}
		else
		{
			event.setQuantity(fitEvent.quantity);
		}
		event.setSubType(fitEvent.subType);
		if (ProcessEventInfo.shouldProcessEvent(event, copyFromRealm, "update"))
		{
			UserUtils.addProcessedEvent(new ProcessEventInfo(event, "update", copyFromRealm));
		}
		realm.insert(new UpdateToken(event));
	}
}
