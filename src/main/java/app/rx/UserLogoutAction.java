/*
 * Action that starts UserUtils.initializeWebView for the activity and subscribes with an empty
 * success action, passing any error to ErrorLogger. run returns without waiting for the work.
 */
package app.rx;

import android.app.Activity;

import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;

public final class UserLogoutAction implements Action
{
	public final Activity activity;

	public UserLogoutAction(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		UserUtils.initializeWebView(this.activity).subscribe(Functions.EMPTY_ACTION, ErrorLogger.INSTANCE);
	}
}
