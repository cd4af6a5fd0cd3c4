/*
 * Error callback for restoring the user session; it logs "Error restoring user session" followed
 * by the throwable's toString at debug level.
 */
package app.rx;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import app.util.StringHelpers;

import timber.log.Timber;

public final class SessionRestoreErrorLogger implements Consumer<Throwable> {

    public static final SessionRestoreErrorLogger INSTANCE = new SessionRestoreErrorLogger();

    @Override
    public void accept(final Throwable throwable) {
        final Regions region = UserUtils.awsRegion;
        Timber.d(StringHelpers.newBuilderWith("Error restoring user session").append(
                throwable.toString()).toString(), new Object[0]);
    }
}
