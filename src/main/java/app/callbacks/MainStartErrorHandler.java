/*
 * Stateless shared error callback that reports each Throwable from the main activity's start work
 * with a fixed label.
 */
package app.callbacks;

import com.fenmero.meadowlark2.utility.SystemUtils;

import io.reactivex.functions.Consumer;

public final class MainStartErrorHandler implements Consumer {
    public static final MainStartErrorHandler INSTANCE = new MainStartErrorHandler();

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        SystemUtils.reportError(th, "MainActivity onStart error");
    }
}
