/*
 * Single source that runs a subscription purchase through a bound in-app billing service, held
 * together with its ServiceConnection in a Pair. If a purchase to transfer is found, it asks the
 * user with a dialog instead of buying. Otherwise it requests a buy intent and launches it for an
 * activity result. The emitter goes to whichever listener or consumer finishes the flow. When no
 * usable intent comes back or any exception is thrown, the service is unbound here and 2 is
 * emitted.
 */
package app.rx;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;

import com.android.vending.billing.IInAppBillingService;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import rx_activity_result2.RequestIntentSender;
import rx_activity_result2.RxActivityResult;

public final class PurchaseFlowSubscriber implements SingleOnSubscribe
{

	/**
	 * first holds the IInAppBillingService used for calls, and second holds the ServiceConnection
	 * needed to unbind. Both are cast where used.
	 */
	public final Pair serviceAndConnection;
	public final String sku;
	public final Activity activity;

	public PurchaseFlowSubscriber(Pair serviceAndConnection, String sku, Activity activity)
	{
		this.serviceAndConnection = serviceAndConnection;
		this.sku = sku;
		this.activity = activity;
	}

	@Override
	public final void subscribe(SingleEmitter emitter)
	{
		Pair connection = this.serviceAndConnection;
		String sku = this.sku;
		Activity activity = this.activity;
		try
		{
			String s = ActivityUtils.findPurchaseToTransfer((IInAppBillingService) connection.first, sku);

			// An existing purchase can be transferred instead of buying again
			if (s != null)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.transfer_purchase_dialog_title);
				builder.setMessage(R.string.transfer_purchase_dialog_message);
				builder.setPositiveButton(
						R.string.transfer,
						new TransferPurchaseClickListener(s, activity, connection, emitter)
				);
				builder.setNegativeButton(
						android.R.string.cancel,
						new ServiceDisconnectClickListener(activity, connection, emitter)
				);
				// The dialog cannot be cancelled, so the user must pick one of the two buttons,
				// and each button's listener was given the emitter.
				builder.setCancelable(false);
				builder.show();
				// Returning here leaves the emitter open for the button listeners.
				return;
			}

			// Billing API version 3, package com.fenmero.meadowlark2, item type "subs", no developer
			// payload.
			Bundle bundle = ((IInAppBillingService) connection.first).getBuyIntent(
					3,
					"com.fenmero.meadowlark2",
					sku,
					"subs",
					null
			);
			PendingIntent pendingIntent = (PendingIntent) bundle.getParcelable("BUY_INTENT");
			// Both a non-null intent and response code 0 are needed. getInt defaults to -1, so a
			// bundle without a code falls through to the emit of 2 below.
			if (pendingIntent != null && bundle.getInt("RESPONSE_CODE", -1) == 0)
			{
				RxActivityResult.Builder builder2 = new RxActivityResult.Builder<>(activity);
				IntentSender intentSender = pendingIntent.getIntentSender();
				Intent intent = new Intent();
				// firstOrError takes only the first activity result. This method does not unbind
				// on this path; the result and error consumers receive the activity, the
				// connection and the emitter.
				builder2.startIntentSender(intentSender, intent, 0, 0, 0)
						.firstOrError()
						.flatMap(ActivityResultSingleMapper.INSTANCE)
						.subscribe(
								new ServiceUnbindResultConsumer(activity, connection, emitter),
								new UnbindOnErrorConsumer2(activity, connection, emitter)
						);
				return;
			}

			// Reached when the intent is null or the response code is not 0.
			ActivityUtils.unbindAndEmit(
					activity,
					(ServiceConnection) connection.second,
					emitter,
					2
			);
		}
		catch (Exception exception)
		{
			// Any failure, such as a RemoteException from the service or a null bundle, is
			// reported, and the service is still unbound with 2 emitted, so the Single does not
			// stay pending.
			SystemUtils.reportError(exception, "Purchase failed due to unknown exception.");
			ActivityUtils.unbindAndEmit(
					activity,
					(ServiceConnection) connection.second,
					emitter,
					2
			);
		}
	}

}
