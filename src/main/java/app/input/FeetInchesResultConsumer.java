/*
 * Builds the height answer from the presenter's feet and inches fields and emits it as a Maybe
 * success.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class FeetInchesResultConsumer implements Consumer<String> {
  public final Input.InputPresenter presenter;
  public final MaybeEmitter<InputResult> emitter;

  public FeetInchesResultConsumer(final Input.InputPresenter presenter,
      final MaybeEmitter<InputResult> emitter) {
    this.presenter = presenter;
    this.emitter = emitter;
  }

  @Override
  public final void accept(String heightInInches) {
    // Both fields must hold integer text; otherwise Integer.valueOf throws NumberFormatException
    // out of accept and nothing is emitted.
    final int feet = Integer.valueOf(presenter.getTextInput().getText().toString());
    final int inches = Integer.valueOf(presenter.getSecondaryTextInput().getText().toString());
    final int totalHeightInInches = feet * 12 + inches;
    // Example: 5 and 10 give the display text 5' 10" and the stored value "70".
    final InputResult result =
        new InputResult(
            feet + "\' " + inches + "\"",
            String.valueOf(totalHeightInInches),
            false);
    emitter.onSuccess(result);
  }
}
