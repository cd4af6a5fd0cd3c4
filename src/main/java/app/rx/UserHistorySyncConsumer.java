/*
 * Shared consumer that wraps each received UserHistory in a UserHistoryTransaction and passes that
 * to ActivityUtils.executeTransaction. Each emission starts its own transaction.
 */
package app.rx;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.model.UserHistory;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

public final class UserHistorySyncConsumer implements Consumer {
    public static final UserHistorySyncConsumer INSTANCE = new UserHistorySyncConsumer();

    public UserHistorySyncConsumer() {
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        UserHistory userHistory = (UserHistory) obj;
        Regions regions = UserUtils.awsRegion;
        ActivityUtils.executeTransaction(new UserHistoryTransaction(userHistory));
    }
}
