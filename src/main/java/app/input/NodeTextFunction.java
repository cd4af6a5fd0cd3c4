/*
 * Maps a conversation node to the text of its input. INSTANCE is a shared, stateless instance for
 * use as a mapper.
 */
package app.input;

import com.fenmero.meadowlark2.model.Conversation;

import io.reactivex.functions.Function;

public final class NodeTextFunction implements Function<Conversation.Node, String> {

  public static final NodeTextFunction INSTANCE = new NodeTextFunction();

  @Override
  public final String apply(final Conversation.Node node) {
    return node.getInput().getText();
  }
}
