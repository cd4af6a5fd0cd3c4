/*
 * Click listener that dismisses the held dialog and then shows the held toast on every click,
 * keeping no other state.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

public final class DismissAndShowToastListener implements View.OnClickListener {
	public final Dialog dialog;
	public final Toast toast;

	public DismissAndShowToastListener(Dialog dialog, Toast toast) {
		this.dialog = dialog;
		this.toast = toast;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		toast.show();
	}
}
