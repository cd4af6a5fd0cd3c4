package app.rx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.billingclient.api.BillingBroadcastManager;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.LocalBroadcastManager;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.util.BillingHelper;
import com.fenmero.meadowlark2.utility.BillingUtils$2;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Completable source that starts a billing client for the activity and reports the setup result
 * through a BillingUtils$2 built from the client and the emitter.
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
			// The activity must implement PurchasesUpdatedListener; a failed cast is rethrown with
			// a message that names the activity.
			purchasesListener = (PurchasesUpdatedListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement PurchasesUpdatesListener.");
		}

		// A null activity passes the cast above, so it is rejected here instead.
		if (activity == null)
		{
			throw new IllegalArgumentException("Please provide a valid Context.");
		}

		if (purchasesListener == null)
		{
			throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
		}

		BillingClientImpl billingClient = new BillingClientImpl(activity, purchasesListener);
		BillingUtils$2 listener = new BillingUtils$2(billingClient, emitter);

		// A connection that is already valid reports result 0 at once and binds nothing again.
		if (billingClient.a())
		{
			BillingHelper.e("BillingClient", "Service connection is valid. No need to re-initialize.");
			listener.onBillingSetupFinished(0);
			return;
		}

		int clientState = billingClient.a;
		// The log messages mark state 1 as connecting and state 3 as closed. Both report code 5
		// and leave the state unchanged.
		if (clientState == 1)
		{
			BillingHelper.f("BillingClient", "Client is already in the process of connecting to billing service.");
			listener.onBillingSetupFinished(5);
			return;
		}

		if (clientState == 3)
		{
			BillingHelper.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
			listener.onBillingSetupFinished(5);
			return;
		}

		// The state becomes 1 before any receiver or binding work, so a second call made during
		// setup takes the branch for state 1.
		billingClient.a = 1;
		BillingBroadcastManager broadcastManager = billingClient.c;
		broadcastManager.a.registerReceiver(broadcastManager.b, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
		IntentFilter proxyFilter = new IntentFilter("proxy_activity_response_intent_action");
		LocalBroadcastManager localManager = LocalBroadcastManager.a(billingClient.d);
		BroadcastReceiver proxyReceiver = billingClient.i;
		// Register the proxy activity receiver with the local broadcast manager
		synchronized (localManager.b)
		{
			LocalBroadcastManager.ReceiverRecord record = new LocalBroadcastManager.ReceiverRecord(proxyFilter, proxyReceiver);
			// The filter list for each receiver and the record list for each action are both
			// updated under one lock, so the two always agree.
			ArrayList<IntentFilter> filters = localManager.b.get(proxyReceiver);
			if (filters == null)
			{
				filters = new ArrayList<>(1);
				localManager.b.put(proxyReceiver, filters);
			}

			filters.add(proxyFilter);

			for (int index = 0; index < proxyFilter.countActions(); ++index)
			{
				String action = proxyFilter.getAction(index);
				ArrayList<LocalBroadcastManager.ReceiverRecord> records = localManager.c.get(action);
				if (records == null)
				{
					records = new ArrayList<>(1);
					localManager.c.put(action, records);
				}

				records.add(record);
			}
		}

		BillingHelper.e("BillingClient", "Starting in-app billing setup.");
		// The connection object is created before binding and is given the listener that reports
		// the final setup result.
		billingClient.f = billingClient.new BillingServiceConnection(listener, null);
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// Only the first resolved service is used, and only when it belongs to
		// com.android.vending. A service from any other package is never bound.
		List<ResolveInfo> programSummary = billingClient.d.getPackageManager().queryIntentServices(intent, 0);
		if (programSummary != null && !programSummary.isEmpty())
		{
			ServiceInfo serviceInfo = ((ResolveInfo) programSummary.get(0)).serviceInfo;
			if (serviceInfo != null)
			{
				String packageName = serviceInfo.packageName;
				String serviceName = serviceInfo.name;
				if ("com.android.vending".equals(packageName) && serviceName != null)
				{
					ComponentName component = new ComponentName(packageName, serviceName);
					Intent bindIntent = new Intent(intent);
					bindIntent.setComponent(component);
					bindIntent.putExtra("libraryVersion", "1.0");
					// Flag 1 is Context.BIND_AUTO_CREATE.
					if (billingClient.d.bindService(bindIntent, billingClient.f, 1))
					{
						BillingHelper.e("BillingClient", "Service was bonded successfully.");
						// The state stays 1 on success, and the connection object reports the
						// result later.
						return;
					}

					BillingHelper.f("BillingClient", "Connection to Billing service is blocked.");
				}
				else
				{
					BillingHelper.f("BillingClient", "The device doesn\'t have valid Play Store.");
				}
			}
		}

		// Every failure path ends here: no service, the wrong package, or a refused bind. The
		// state goes back to 0 so setup can be retried, and code 3 is reported.
		billingClient.a = 0;
		BillingHelper.e("BillingClient", "Billing service unavailable on device.");
		listener.onBillingSetupFinished(3);
	}
}
