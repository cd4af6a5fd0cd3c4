/*
 * Maps an activity result to a Maybe outcome: result code 101 emits an InputResult, and any other
 * code completes the Maybe empty without a value.
 */
package app.input;

import android.content.Intent;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

import rx_activity_result2.Result;

public final class AddEventResultHandler implements Consumer {
  public final Input.AddEvent addEvent;
  public final MaybeEmitter emitter;

  public AddEventResultHandler(Input.AddEvent addEvent, MaybeEmitter emitter) {
    this.addEvent = addEvent;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Object v) {
    Result result = (Result) v;
    if (result.resultCode() == 101) {
      // The flag stays true only when the fallback text from addEvent is used. A non-null
      // "result_text" extra replaces the text and sets the flag to false, while a null data Intent
      // or a missing extra both keep the fallback.
      boolean fromInputText = true;
      String text = addEvent.getText();
      Intent data = result.data();
      if (data != null) {
        String resultText = data.getStringExtra("result_text");
        if (resultText != null) {
          fromInputText = false;
          text = resultText;
        }
      }
      emitter.onSuccess(new InputResult(text, fromInputText));
    } else {
      emitter.onComplete();
    }
  }
}
