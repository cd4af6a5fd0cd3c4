/*
 * Handles clicks that should close the data tab's bottom sheet, or clear the foreground tint once
 * the sheet is already hidden.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.DataTabActivity;

public final class BottomSheetDismissListener2 implements View.OnClickListener
{
	public BottomSheetDismissListener2(final DataTabActivity activity)
	{
		this.activity = activity;
	}

	public final DataTabActivity activity;

	@Override public void onClick(final View v)
	{
		// When the sheet is already hidden, the tint is made fully transparent and then GONE, so
		// it also stops taking layout space.
		if(!activity.bottomSheet.isShowing())
		{
			activity.foregroundTint.setImageAlpha(0);
			activity.foregroundTint.setVisibility(View.GONE);
		}
		else
		{
			activity.bottomSheet.collapse();
		}
	}
}
