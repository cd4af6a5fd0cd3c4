package app.input;

import com.fenmero.meadowlark2.model.InputResult;

import android.content.Intent;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class WebpageResultHandler implements Consumer {
  public final MaybeEmitter emitter;

  public WebpageResultHandler(MaybeEmitter emitter) {
    this.emitter = emitter;
  }

  @Override
  public final void accept(Object v) {
    // The result code is not checked, so every result with data emits the "webpageResult" extra.
    Intent data = ((rx_activity_result2.Result)v).data();
    if (data == null) {
      emitter.onComplete();
      return;
    }
    emitter.onSuccess(new InputResult(data.getStringExtra("webpageResult"), true));
  }
}
