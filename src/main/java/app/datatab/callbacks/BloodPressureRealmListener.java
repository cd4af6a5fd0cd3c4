/*
 * Realm change listener for the blood pressure tab that ignores the change payload and calls the
 * fragment's loadEvents on every notification.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.activity.datatab.BloodPressureDataTabFragment;

import io.realm.RealmChangeListener;

public final class BloodPressureRealmListener implements RealmChangeListener {
    public final BloodPressureDataTabFragment fragment;

    public BloodPressureRealmListener(BloodPressureDataTabFragment bloodPressureDataTabFragment) {
        this.fragment = bloodPressureDataTabFragment;
    }

    @Override
    public final void onChange(Object obj) {
        this.fragment.loadEvents();
    }
}
