/*
 * Error callback for a user edit that forwards the throwable to SystemUtils.reportError, tagged
 * "edit User error"; it does not rethrow the error.
 */
package app.rx;

import androidx.annotation.NonNull;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

public final class EditUserErrorConsumer implements Consumer<Throwable> {

    public static final EditUserErrorConsumer INSTANCE = new EditUserErrorConsumer();

    @Override
    public void accept(@NonNull final Throwable t) {
        Regions region = UserUtils.awsRegion;
        SystemUtils.reportError(t, "edit User error");
    }
}
