/*
 * String predicate for conversation input that returns false for empty or invalid text, after
 * showing the matching message on the fragment's content view, and returns true otherwise.
 */
package app.callbacks;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Predicate;

public final class ValidatedInputPredicate implements Predicate<String> {
    public final ConversationFragment fragment;
    public final Predicate<String> validator;

    public ValidatedInputPredicate(ConversationFragment fragment, Predicate<String> predicate) {
        this.fragment = fragment;
        this.validator = predicate;
    }

    @Override
    public final boolean test(String v) throws Exception {
        // i starts at 7 and becomes 0 only when the text is non-empty and passes the validator.
        // For example, "" leaves i at 7, so the method returns false.
        int i = 7;
        if(v.isEmpty()) {
            ActivityUtils.showMessage(fragment.content, R.string.error_empty_input);
        }
        else if(!validator.test(v)) {
            ActivityUtils.showMessage(fragment.content, R.string.error_invalid_input);
        }
        else {
            i = 0;
        }
        return i == 0;
    }
}
