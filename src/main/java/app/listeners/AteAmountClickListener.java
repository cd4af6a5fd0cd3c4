/*
 * Replaces the calling dialog with a follow-up question asking whether more or less was eaten. It
 * builds this question from the shared ingredient dialog layout. The toast passed in from the
 * first dialog goes to both buttons. The more button gets DismissAndToastListener and the less
 * button gets DialogDismissToastClickListener, each paired with the new dialog.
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

public final class AteAmountClickListener implements View.OnClickListener {
	public final Dialog dialog;
	public final IngredientDataAdapter adapter;
	public final Toast toast;
	
	public AteAmountClickListener(IngredientDataAdapter adapter, Dialog dialog, Toast toast) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.toast = toast;
	}
	
	@Override
	public final void onClick(View v) {
		// The calling dialog is closed first, so only the follow-up question stays on screen.
		dialog.dismiss();
		Dialog moreDialog = new Dialog(adapter.activity);
		// The same layout as the first question is reused: its two main buttons are relabelled as
		// more and less.
		moreDialog.setContentView(R.layout.ingredient_dialog);
		Button buttonMore = (LarkButton) moreDialog.findViewById(R.id.wrong_ingredient);
		buttonMore.setText(R.string.ate_more);
		Button buttonLess = (LarkButton) moreDialog.findViewById(R.id.wrong_size);
		buttonLess.setText(R.string.ate_less);
		// The third button and the ingredient name row have no role in this question, so GONE
		// removes them from the layout.
		moreDialog.findViewById(R.id.other).setVisibility(View.GONE);
		moreDialog.findViewById(R.id.ingredientContainer).setVisibility(View.GONE);
		((TextView) moreDialog.findViewById(R.id.ingredient_dialog_title)).setText(R.string.wrong_size_title);
		buttonMore.setOnClickListener(new DismissAndToastListener(moreDialog, toast));
		buttonLess.setOnClickListener(new DialogDismissToastClickListener(moreDialog, toast));
		moreDialog.show();
	}
}
