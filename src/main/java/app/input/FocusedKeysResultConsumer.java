/*
 * Handles the result of a focused-keys picker activity. On RESULT_OK it emits the first returned
 * key's display text together with its stored preference value serialized as JSON; any other
 * result code completes the Maybe empty.
 */
package app.input;

import android.app.Activity;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import rx_activity_result2.Result;

public final class FocusedKeysResultConsumer implements Consumer<Result> {
  public final Input.InputPresenter presenter;
  public final Map questionsAndAnswers;
  public final MaybeEmitter<InputResult> emitter;

  public FocusedKeysResultConsumer(final Input.InputPresenter presenter,
                                   final Map questionsAndAnswers,
                                   final MaybeEmitter<InputResult> emitter) {
    this.presenter = presenter;
    this.questionsAndAnswers = questionsAndAnswers;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Result result) throws Exception {

    presenter.getActivity();
    if (result.resultCode() == Activity.RESULT_OK) {
      // Only the first key is used, and an empty list makes get(0) throw.
      List<String> keys = result.data().getStringArrayListExtra("focused_keys");
      String displayedValue =
        UserUtils.getDisplayValueForProperty(keys.get(0), questionsAndAnswers);
      // The value is serialized with the server interface's ObjectMapper. A serialization failure
      // propagates out of accept, which declares throws Exception.
      String focusedKeysString =
        ServerInterface.getObjectMapper().writeValueAsString(UserUtils.getPreferenceValue(keys.get(0)));

      InputResult inputResult = new InputResult(displayedValue, focusedKeysString, false);

      emitter.onSuccess(inputResult);
    } else {
      emitter.onComplete();
    }
  }
}
