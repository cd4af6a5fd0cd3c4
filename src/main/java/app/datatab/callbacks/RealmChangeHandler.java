/*
 * Reloads the weight tab's events on every Realm change notification. The changed object passed in
 * is ignored, so any change triggers a full loadEvents.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.activity.datatab.WeightDataTabFragment;

import io.realm.RealmChangeListener;

public final class RealmChangeHandler implements RealmChangeListener {
    public final WeightDataTabFragment fragment;

    public RealmChangeHandler(WeightDataTabFragment WeightDataTabFragment) {
        this.fragment = WeightDataTabFragment;
    }

    @Override
    public final void onChange(Object obj) {
        this.fragment.loadEvents();
    }
}
