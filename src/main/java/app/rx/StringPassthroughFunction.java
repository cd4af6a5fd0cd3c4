/*
 * Shared mapper that returns the incoming string unchanged. Its only effect is the cast, so a
 * value that is not a String throws ClassCastException.
 */
package app.rx;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Function;

public final class StringPassthroughFunction implements Function {
    public static final StringPassthroughFunction INSTANCE = new StringPassthroughFunction();

    public StringPassthroughFunction() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        String str = (String) obj;
        Regions regions = UserUtils.awsRegion;
        return str;
    }
}
