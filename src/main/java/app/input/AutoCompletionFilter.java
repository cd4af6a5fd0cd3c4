/*
 * Decides whether a typed string is accepted: with free input allowed every string passes,
 * otherwise only a string equal to an element of options passes.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;

import io.reactivex.functions.Predicate;

import java.util.List;

public final class AutoCompletionFilter implements Predicate<String> {
  public final Input.AutoCompletion autoCompletion;
  public final List options;

  public AutoCompletionFilter(Input.AutoCompletion autoCompletion, List options) {
    this.autoCompletion = autoCompletion;
    this.options = options;
  }

  @Override
  public final boolean test(String v) {
    // List.contains compares with equals, so for String options the match is exact and
    // case-sensitive.
    return autoCompletion.isAllowFreeInput() || options.contains(v);
  }
}
