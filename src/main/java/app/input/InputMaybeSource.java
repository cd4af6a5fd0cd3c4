/*
 * Entry point of an input Maybe: on each subscription it hands the presenter and the emitter to
 * the input's own _getResult, which decides how the value is gathered and emitted.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

public final class InputMaybeSource implements MaybeOnSubscribe<InputResult> {
  public final Input input;
  public final Input.InputPresenter presenter;

  public InputMaybeSource(Input input, Input.InputPresenter presenter) {
    this.input = input;
    this.presenter = presenter;
  }

  @Override
  public final void subscribe(MaybeEmitter<InputResult> emitter) {
    // without an activity there is nothing to show the input on
    if (presenter.getActivity() == null) {
      // Completing empty ends the Maybe with neither a value nor an error.
      emitter.onComplete();
    } else {
      input._getResult(presenter, emitter);
    }
  }
}
