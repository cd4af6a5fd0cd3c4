/*
 * Error-to-value function that logs the throwable at debug level and substitutes a
 * default-constructed MissionsOverview, so the stream continues with a value instead of failing.
 */
package app.rx;

import androidx.annotation.NonNull;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.model.MissionsOverview;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Function;

import timber.log.Timber;

public final class MissionsOverviewFallback implements Function<Throwable, MissionsOverview> {

    public static final MissionsOverviewFallback INSTANCE = new MissionsOverviewFallback();

    @Override
    public MissionsOverview apply(@NonNull final Throwable throwable) {
        Regions region = UserUtils.awsRegion;
        Timber.d(throwable);
        return new MissionsOverview();
    }
}
