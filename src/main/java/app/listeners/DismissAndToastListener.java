/*
 * Dismisses its dialog and then shows its toast on each click, the same two steps in the same
 * order as DismissAndShowToastListener.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

public final class DismissAndToastListener implements View.OnClickListener {
	public final Dialog dialog;
	public final Toast toast;

	public DismissAndToastListener(Dialog dialog, Toast toast) {
		this.dialog = dialog;
		this.toast = toast;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		toast.show();
	}
}
