/*
 * Answers a single-selection dialog. The clicked position picks a label for display and a choice
 * for the stored value, and the pair is emitted as a Maybe success.
 */
package app.input;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;

import java.util.List;

public final class SingleSelectionDialogListener implements DialogInterface.OnClickListener {
  public final MaybeEmitter<InputResult> emitter;
  public final List<String> labels;
  public final List<Input.SingleSelection.Choice> choices;

  public SingleSelectionDialogListener(
      final MaybeEmitter<InputResult> emitter,
      final List<String> labels,
      final List<Input.SingleSelection.Choice> choices) {
    this.emitter = emitter;
    this.labels = labels;
    this.choices = choices;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The position indexes both lists, so labels and choices must share order and length. The
    // dialog is dismissed before the value is emitted.
    dialog.dismiss();
    final InputResult result =
        new InputResult(
            labels.get(which),
            choices.get(which).getValue(),
            false);
    emitter.onSuccess(result);
  }
}
