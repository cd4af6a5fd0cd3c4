/*
 * Hides the purchase screen's subscription details when run, typically from a post or animation
 * end.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;

public final class HideSubscriptionDetailsRunnable implements Runnable
{
	public HideSubscriptionDetailsRunnable(final InAppPurchaseActivity activity)
	{
		this.activity = activity;
	}

	public final InAppPurchaseActivity activity;

	@Override public void run()
	{
		// GONE removes the view from layout, unlike INVISIBLE, which would keep its space.
		this.activity.subscriptionDetails.setVisibility(View.GONE);
	}
}
