/*
 * Starts the report flow for one ingredient row. It opens a dialog from the ingredient dialog
 * layout that shows the row's ingredient text and three choices. One toast built here from
 * report_toast is shared down the whole chain. Wrong ingredient leads to
 * IngredientFollowUpClickListener with the row position, and wrong size leads to
 * AteAmountClickListener. Other goes to DismissAndShowToastListener, which just closes the dialog
 * and shows the toast.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.IngredientDataAdapter;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

public final class IngredientDialogClickListener implements View.OnClickListener {
	public final IngredientDataAdapter.ViewHolder holder;
	public final int pos;
	public final IngredientDataAdapter adapter;

	public IngredientDialogClickListener(IngredientDataAdapter adapter, IngredientDataAdapter.ViewHolder holder, int pos) {
		this.adapter = adapter;
		this.holder = holder;
		this.pos = pos;
	}

	@Override
	public final void onClick(View v) {
		final int ingredient = R.id.ingredient;
		View itemView = holder.itemView;
		Dialog removeDialog = new Dialog(adapter.activity);
		removeDialog.setContentView(R.layout.ingredient_dialog);
		Button buttonWrongIngredient = (LarkButton) removeDialog.findViewById(R.id.wrong_ingredient);
		buttonWrongIngredient.setText(R.string.wrong_ingredient);
		Button buttonWrongSize = (LarkButton) removeDialog.findViewById(R.id.wrong_size);
		buttonWrongSize.setText(R.string.wrong_size);
		Button buttonOther = (LarkButton) removeDialog.findViewById(R.id.other);
		buttonOther.setText(R.string.other);
		LarkTextView ingredientName = removeDialog.findViewById(R.id.ingredientContainer);
		// The ingredient name is copied from the tapped row's own text view, read through
		// holder.itemView at click time.
		CharSequence ingredientValue = ((LarkTextView) itemView.findViewById(ingredient)).getText();
		ingredientName.setText(ingredientValue.toString());
		((LarkTextView) removeDialog.findViewById(R.id.ingredient_dialog_title)).setText(R.string.ingredient_dialog_title);
		AppCompatActivity c = adapter.activity;
		// Created once per click and handed to every later listener, so each path of the flow
		// shows this same toast.
		Toast toast = Toast.makeText(c, c.getResources().getString(R.string.report_toast), Toast.LENGTH_LONG);
		// pos is carried into the follow-up dialog, where it reaches
		// IngredientRemoveClickListener.
		buttonWrongIngredient.setOnClickListener(new IngredientFollowUpClickListener(adapter,removeDialog, pos, toast));
		// The current dialog is handed on so the next listener can dismiss it before showing its
		// own.
		buttonWrongSize.setOnClickListener(new AteAmountClickListener(adapter, removeDialog, toast));
		buttonOther.setOnClickListener(new DismissAndShowToastListener(removeDialog, toast));
		removeDialog.show();
	}
}
