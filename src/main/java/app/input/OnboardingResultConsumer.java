/*
 * Handles the onboarding activity's result. RESULT_OK makes the presenter start the main activity,
 * and the Maybe then completes empty whatever the result code.
 */
package app.input;

import android.app.Activity;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

import rx_activity_result2.Result;

public final class OnboardingResultConsumer implements Consumer<Result> {
  public final Input.InputPresenter presenter;
  public final MaybeEmitter<InputResult> emitter;

  public OnboardingResultConsumer(final Input.InputPresenter presenter,
      final MaybeEmitter<InputResult> emitter) {
    this.presenter = presenter;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Result result) {
    presenter.getActivity();
    if (result.resultCode() == Activity.RESULT_OK) {
      presenter.startMainActivity();
    }
    // Completion runs on every path, so this consumer never emits a value and the pending input
    // always ends.
    emitter.onComplete();
  }
}
