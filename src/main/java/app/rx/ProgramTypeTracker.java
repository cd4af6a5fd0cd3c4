/*
 * Action that compares the flag given at construction with the current isIapOrPilotUser result. On
 * a difference it refreshes the analytics user and posts 1 on the RxBus; in every case it then
 * sets the program_typeId Firebase user property.
 */
package app.rx;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Action;

public final class ProgramTypeTracker implements Action
{
	public final boolean changed;

	public ProgramTypeTracker(boolean changed)
	{
		this.changed = changed;
	}

	@Override
	public final void run()
	{
		if (this.changed != UserUtils.isIapOrPilotUser())
		{
			com.fenmero.meadowlark2.utility.ActivityUtils.updateAnalyticsUser();
			RxBus.post(1);
		}

		FirebaseAnalytics firebaseAnalytics = LarkApplication.instance.firebaseAnalytics;
		// getInt defaults to 0, so a missing program_typeId is sent as the string "0".
		String value = String.valueOf(UserUtils
				.getServerPreferences()
				.getInt("program_typeId", 0));
		firebaseAnalytics.setUserProperty("program_typeId", value);
	}
}
