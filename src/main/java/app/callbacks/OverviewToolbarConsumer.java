/*
 * When a missions overview is emitted, refreshes the data tab toolbar title with true. The refresh
 * does not depend on the overview's contents.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.DataTabActivity;
import com.fenmero.meadowlark2.model.MissionsOverview;

import io.reactivex.functions.Consumer;

public final class OverviewToolbarConsumer implements Consumer {
    public final DataTabActivity activity;

    public OverviewToolbarConsumer(DataTabActivity dataTabActivity) {
        this.activity = dataTabActivity;
    }

    @Override
    public final void accept(Object obj) {
        MissionsOverview missionsOverview = (MissionsOverview) obj;
        activity.toolbar.updateToolbarTitle(true);
    }
}
