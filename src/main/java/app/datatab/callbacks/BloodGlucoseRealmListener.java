/*
 * Realm change listener that ignores what changed and makes the blood glucose fragment reload its
 * events on every notification.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.activity.datatab.BloodGlucoseDataTabFragment;

import io.realm.RealmChangeListener;

public final class BloodGlucoseRealmListener implements RealmChangeListener {
    public final BloodGlucoseDataTabFragment fragment;

    public BloodGlucoseRealmListener(BloodGlucoseDataTabFragment bloodGlucoseDataTabFragment) {
        this.fragment = bloodGlucoseDataTabFragment;
    }

    @Override
    public final void onChange(Object obj) {
        this.fragment.loadEvents();
    }
}
