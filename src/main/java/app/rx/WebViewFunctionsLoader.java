/*
 * Builds one cached, lazy Single per template function, which fills the function's text and loads
 * the result into the WebView. Names come from the template's functions plus logic strings that
 * are not preference keys. Each Single looks up the "$$(" … ")" references, fills the text with
 * those values and the preference map, and loads it on the main thread.
 */
package app.rx;

import android.webkit.WebView;

import androidx.collection.ArrayMap;

import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleCache;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class WebViewFunctionsLoader
        implements Function<WebView, Collection<SingleCache<String>>> {

    public static final WebViewFunctionsLoader INSTANCE = new WebViewFunctionsLoader();

    @Override
    public Collection<SingleCache<String>> apply(final WebView webView) {
        final Map<String, String> functions = UserUtils.getSettingsTemplate().getFunctions();

        // Add logic strings that are neither function nor account preference keys to the functions map
        final Collection<String> loadedFunctions = UserUtils.getSettingsTemplate()
                .getSettingsLayout().getAllLogicStrings();
        for (final String functionName : loadedFunctions) {
            if (!UserUtils.isFunctionPreferenceKey(functionName) &&
                    !UserUtils.isAccountPreferenceKey(functionName)) {
                // Such a logic string maps to itself, so its own text is filled and loaded like a
                // function.
                functions.put(functionName, functionName);
            }
        }

        final Map<String, SingleCache<String>> functionCache =
                Collections.synchronizedMap(new ArrayMap<>());

        for (final String ruleKey : functions.keySet()) {
            Single<String> ruleSingle = functionCache.get(ruleKey);
            if (ruleSingle == null) {
                final String returnStatement = functions.get(ruleKey);

                ruleSingle = Observable.fromIterable(
                        GeneralUtils.extractBetween(returnStatement, "$$(", ")"))
                        .observeOn(Schedulers.computation())
                        .flatMap(new MapLookupFunction(functionCache), false)
                        .toList()
                        .map(new TemplateFiller(returnStatement,
                                UserUtils.getPreferenceMap(null)))
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new WebViewLoaderFunction(webView, ruleKey))
                        .observeOn(Schedulers.computation());
            }
            // SingleCache runs the chain at most once, on the first subscription, and replays its
            // value to later subscribers.
            functionCache.put(ruleKey, new SingleCache<>(ruleSingle));
        }
        // The returned values are a view of the cache, and nothing has run yet when this returns.
        return functionCache.values();
    }
}
