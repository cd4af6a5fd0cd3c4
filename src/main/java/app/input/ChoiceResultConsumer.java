package app.input;

import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

import java.util.List;

import rx_activity_result2.Result;

/**
 * Maps a chosen node back to the presenter.
 */
public final class ChoiceResultConsumer implements Consumer<Result> {
  public final Input.InputPresenter presenter;
  public final List<Conversation.Node> nodes;
  public final MaybeEmitter<InputResult> emitter;

  public ChoiceResultConsumer(
      final Input.InputPresenter presenter,
      final List<Conversation.Node> nodes,
      final MaybeEmitter<InputResult> emitter) {
    this.presenter = presenter;
    this.nodes = nodes;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Result result) {
    // Result code 101 returns the index of the chosen node.
    if (result.resultCode() == 101) {
      // A missing extra falls back to index 0, the first node, and an index outside the list
      // throws.
      presenter.handleChoiceClick(nodes.get(result.data().getIntExtra("node", 0)), null);
    }
    // Any other result code (the list closed) completes with nothing, so the question stays open.
    emitter.onComplete();
  }
}
