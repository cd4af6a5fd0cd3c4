package app.rx;

import io.reactivex.Maybe;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.operators.maybe.MaybeMap;
import io.reactivex.subjects.Subject;

/**
 * Each apply call builds a new Maybe from the one held subject, so every emitted Integer gets its
 * own wait.
 */
public final class FirstValueMapper implements Function {

    public final Subject subject;

    public FirstValueMapper(Subject subject) {
        this.subject = subject;
    }

    @Override
    public final Object apply(Object value) {
        // The incoming value must be an Integer; anything else throws ClassCastException.
        Integer integer = (Integer) value;
        // waits for a true value from the subject, then maps it to the given integer
        Maybe maybe = subject.filter((Predicate<Boolean>) Boolean::booleanValue).firstElement();
        return new MaybeMap<>(maybe, new ConstantFunction(integer));
    }
}
