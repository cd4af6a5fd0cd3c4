/*
 * On RESULT_OK, emits the "result_text" extra together with the "address_map" extra, serialized to
 * JSON by the ServerInterface object mapper, with the flag false. Any other code completes the
 * Maybe empty.
 */
package app.input;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

import rx_activity_result2.Result;

import timber.log.Timber;

public final class PresenterResultHandler implements Consumer {
  public final Input.InputPresenter presenter;
  public final MaybeEmitter emitter;

  public PresenterResultHandler(Input.InputPresenter presenter, MaybeEmitter emitter) {
    this.presenter = presenter;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Object v) {
    Result result = (Result) v;
    int resultCode = result.resultCode();
    presenter.getActivity();
    if (resultCode == Activity.RESULT_OK) {
      Intent data = result.data();
      String addressJson = null;
      // A JsonProcessingException is only logged and leaves addressJson null, so the result is
      // still emitted, with a null second value.
      try {
        addressJson = ServerInterface.getObjectMapper().writeValueAsString(data.getSerializableExtra("address_map"));
      } catch (JsonProcessingException e) {
        Timber.d(e);
      }
      emitter.onSuccess(new InputResult(data.getStringExtra("result_text"), addressJson, false));
    } else {
      emitter.onComplete();
    }
  }
}
