/*
 * Forwards clicks from another view to the event editor's type spinner.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.EventEditorActivity;

public final class TypeSpinnerClickListener implements View.OnClickListener
{
	public TypeSpinnerClickListener(final EventEditorActivity activity)
	{
		this.activity = activity;
	}

	public final EventEditorActivity activity;

	@Override
	public void onClick(final View v)
	{
		// performClick makes the spinner act as if it were tapped directly, opening its choices.
		this.activity.typeSpinner.performClick();
	}
}
