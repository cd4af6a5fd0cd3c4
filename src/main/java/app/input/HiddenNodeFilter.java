/*
 * Filters conversation nodes: a node is kept unless the presenter shows the hidden button and the
 * node is marked hidden.
 */
package app.input;

import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.Input;

import io.reactivex.functions.Predicate;

public final class HiddenNodeFilter implements Predicate<Conversation.Node> {
  public final Input.InputPresenter presenter;

  public HiddenNodeFilter(final Input.InputPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final boolean test(final Conversation.Node node) {
    // When shouldShowHiddenButton is false, every node passes regardless of its hidden flag.
    return !presenter.shouldShowHiddenButton() || !node.isHidden();
  }
}
