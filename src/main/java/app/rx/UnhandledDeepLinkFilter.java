package app.rx;

import androidx.annotation.NonNull;

import com.fenmero.meadowlark2.utility.DeepLinkUtils;

import io.reactivex.functions.Predicate;

/**
 * Passes a deep link only when DeepLinkUtils.deepLinkParams does not contain it.
 */
public final class UnhandledDeepLinkFilter implements Predicate<String> {

    public static final UnhandledDeepLinkFilter INSTANCE = new UnhandledDeepLinkFilter();

    @Override
    public boolean test(@NonNull final String oldestUnhandledDeepLink) {
        return !DeepLinkUtils.deepLinkParams.contains(oldestUnhandledDeepLink);
    }
}
