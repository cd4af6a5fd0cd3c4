/*
 * Dialog button handler that ends the purchase flow. Through ActivityUtils.unbindAndEmit it
 * unbinds the ServiceConnection held in the Pair's second slot and emits 3 on the purchase
 * Single's emitter.
 */
package app.rx;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.util.Pair;

import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.SingleEmitter;

public final class ServiceDisconnectClickListener implements DialogInterface.OnClickListener
{
	public final Activity activity;
	public final Pair serviceConn;
	public final SingleEmitter emitter;

	public ServiceDisconnectClickListener(Activity activity, Pair serviceConn, SingleEmitter emitter)
	{
		this.activity = activity;
		this.serviceConn = serviceConn;
		this.emitter = emitter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The which argument is ignored, so any button wired to this listener ends the flow the
		// same way.
		ActivityUtils.unbindAndEmit(this.activity, (ServiceConnection) this.serviceConn.second, this.emitter, 3);
	}
}
