package app.input;

import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class WebpageResultHandler implements Consumer {
  public final MaybeEmitter emitter;

  public WebpageResultHandler(MaybeEmitter emitter) {
    this.emitter = emitter;
  }

  @Override
  public final void accept(Object v) {
    // The result code is not checked, so every result emits the "webpageResult" extra.
    emitter.onSuccess(new InputResult(((rx_activity_result2.Result)v).data().getStringExtra("webpageResult"), true));
  }
}
