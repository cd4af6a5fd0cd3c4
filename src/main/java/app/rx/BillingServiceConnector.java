/*
 * Subscribing builds a BillingClient whose purchase listener is the activity itself, then starts
 * the connection. The Completable stays pending until the setup listener acts on the emitter.
 */
package app.rx;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.fenmero.meadowlark2.utility.BillingSetupListener;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

/**
 * Completable source that starts a billing client for the activity and reports the setup result
 * through a BillingSetupListener built from the client and the emitter.
 */
public final class BillingServiceConnector implements CompletableOnSubscribe
{
	public final Activity activity;

	public BillingServiceConnector(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void subscribe(CompletableEmitter emitter)
	{
		Activity activity = this.activity;
		PurchasesUpdatedListener purchasesListener;
		try
		{
			// The activity must also implement PurchasesUpdatedListener. Otherwise the cast fails
			// and is rethrown with a message naming the activity, and RxJava hands that exception
			// to the subscriber as an error.
			purchasesListener = (PurchasesUpdatedListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement PurchasesUpdatesListener.");
		}

		if (activity == null)
		{
			throw new IllegalArgumentException("Please provide a valid Context.");
		}

		if (purchasesListener == null)
		{
			throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
		}

		BillingClient billingClient = BillingClient.newBuilder(activity).setListener(purchasesListener).build();
		BillingSetupListener listener = new BillingSetupListener(billingClient, emitter);

		// startConnection returns at once, and the setup result arrives later on the listener.
		// That listener was given both the client and the emitter, so it is the only place the
		// Completable can finish.
		billingClient.startConnection(listener);
	}
}
