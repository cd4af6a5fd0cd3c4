/*
 * Amplify Action that, each time it is called, runs SystemUtils.logout with the stored context and
 * false as its second argument.
 */
package app.rx;

import android.content.Context;

import com.amplifyframework.core.Action;
import com.fenmero.meadowlark2.utility.SystemUtils;

public final class ContextActionRunner implements Action {
    public final Context $context;

    @Override // com.amplifyframework.core.Action
    public final void call() {
        SystemUtils.logout(this.$context, false);
    }

    public ContextActionRunner(Context context) {
        this.$context = context;
    }
}
