/*
 * Completes a Maybe with no value when a dialog is dismissed, so closing the dialog ends the
 * pending input without a result.
 */
package app.input;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;

public final class DismissCompletionListener implements DialogInterface.OnDismissListener {
  public final MaybeEmitter<InputResult> emitter;

  public DismissCompletionListener(final MaybeEmitter<InputResult> emitter) {
    this.emitter = emitter;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    emitter.onComplete();
  }
}
