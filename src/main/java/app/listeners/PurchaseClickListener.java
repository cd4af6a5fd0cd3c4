/*
 * Opens InAppPurchaseActivity for a result under request code 101 and applies the slide-in
 * transition. The adapter's activity gets the outcome under that code.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;
import com.fenmero.meadowlark2.adapter.UserDrivenConversationAdapter;

public final class PurchaseClickListener implements View.OnClickListener {
	public final UserDrivenConversationAdapter adapter;

	public PurchaseClickListener(UserDrivenConversationAdapter a) {
		adapter = a;
	}

	@Override
	public final void onClick(View v) {
		UserDrivenConversationAdapter a = adapter;
		Intent intent = new Intent(a.activity, InAppPurchaseActivity.class);
		a.activity.startActivityForResult(intent, 101);
		a.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
	}
}
