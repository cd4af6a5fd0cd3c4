/*
 * Turns an activity result into the outcome of a Maybe: RESULT_OK emits an InputResult built from
 * the "result_text" extra with the flag true, and any other code completes the Maybe empty.
 */
package app.input;

import android.app.Activity;

import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class ActivityTextResultHandler implements Consumer {
  public final Activity activity;
  public final MaybeEmitter emitter;

  public ActivityTextResultHandler(Activity activity, MaybeEmitter emitter) {
    this.activity = activity;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Object v) {
    // Both branches check emitter for null, so a handler built without an emitter does nothing for
    // any result code.
    if (((rx_activity_result2.Result) v).resultCode() == Activity.RESULT_OK) {
      if (emitter != null) {
        emitter.onSuccess(new InputResult(((rx_activity_result2.Result)v).data().getStringExtra("result_text"), true));
      }
      return;
    }
    if (emitter != null) {
      emitter.onComplete();
    }
  }

}
