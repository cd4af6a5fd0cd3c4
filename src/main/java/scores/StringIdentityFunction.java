/*
 * Shared stateless identity mapping that returns each string unchanged, null included, so one
 * instance serves every caller.
 */
package scores;

import io.reactivex.functions.Function;

public final class StringIdentityFunction implements Function<String, String> {
    public static final StringIdentityFunction instance = new StringIdentityFunction();

    @Override public final String apply(String value) { return value; }
}
