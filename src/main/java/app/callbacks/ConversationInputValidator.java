/*
 * Predicate for conversation text input that rejects empty text and text the wrapped validator
 * refuses. Before returning false it shows the matching message on the fragment's content view.
 */
package app.callbacks;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Predicate;

public final class ConversationInputValidator implements Predicate {
    public final ConversationFragment fragment;
    public final Predicate<String> validator;

    public ConversationInputValidator(ConversationFragment fragment, Predicate<String> predicate) {
        this.fragment = fragment;
        this.validator = predicate;
    }

    @Override // io.reactivex.functions.Predicate
    public final boolean test(Object obj) throws Exception {
        String inputString = (String) obj;

        // Emptiness is checked first, so the validator only sees non-empty text. For example, ""
        // shows the empty-input error, while "abc" is passed to the validator.
        if (inputString.isEmpty()) {
            ActivityUtils.showMessage(fragment.content, R.string.error_empty_input);
            return false;
        } else if (!validator.test(inputString)) {
            ActivityUtils.showMessage(fragment.content, R.string.error_invalid_input);
            return false;
        } else {
            return true;
        }
    }
}
