/*
 * Second step of the wrong-ingredient path. It dismisses the first dialog and shows a new one from
 * the same layout, asking whether the food was not eaten or only misnamed. The did-not-eat choice
 * goes to IngredientRemoveClickListener with the new dialog and the row position. The
 * inaccurate-name choice goes to ToastDialogDismissClickListener with the new dialog and the
 * shared toast.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.IngredientDataAdapter;
import com.fenmero.meadowlark2.larkBasics.LarkButton;

public final class IngredientFollowUpClickListener implements View.OnClickListener {
	public final Dialog dialog;
	public final IngredientDataAdapter adapter;
	public final int pos;
	public final Toast toast;
	public IngredientFollowUpClickListener(IngredientDataAdapter adapter, Dialog dialog, int pos, Toast toast) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.pos = pos;
		this.toast = toast;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		Dialog followup = new Dialog(adapter.activity);
		followup.setContentView(R.layout.ingredient_dialog);
		Button buttonWrongIngredient = (LarkButton) followup.findViewById(R.id.wrong_ingredient);
		buttonWrongIngredient.setText(R.string.did_not_eat);
		// The layout's wrong_size button is relabelled to act as the inaccurate-name choice.
		Button buttonOther = (LarkButton) followup.findViewById(R.id.wrong_size);
		buttonOther.setText(R.string.inaccurate_name);
		// The third button and the ingredient text row are hidden, leaving exactly two choices.
		followup.findViewById(R.id.other).setVisibility(View.GONE);
		followup.findViewById(R.id.ingredientContainer).setVisibility(View.GONE);
		((TextView) followup.findViewById(R.id.ingredient_dialog_title)).setText(R.string.wrong_ingredient_title);
		// The new dialog, not the dismissed one, is handed on, so each choice's listener holds the
		// dialog now on screen.
		buttonWrongIngredient.setOnClickListener(new IngredientRemoveClickListener(adapter, followup, pos));
		buttonOther.setOnClickListener(new ToastDialogDismissClickListener(followup, toast));
		followup.show();
	}
}
