/*
 * Moves the controller into "connected_state" when run. It clears the searching flag and the
 * stored activity, then pushes the new state to the stateChanges observer.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.Observer;
import io.reactivex.functions.Action;

import timber.log.Timber;

public final class ConnectedStateAction2 implements Action {
    public final BTDeviceController controller;

    public ConnectedStateAction2(BTDeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.searching = false;
        controller.activity = null;
        Timber.d("Device connected, prior activity set to null", new Object[0]);
        Observer stateObserver = controller.stateChanges;
        // Only publish the state when it actually changes
        if (!controller.state.equals("connected_state")) {
            controller.state = "connected_state";
            stateObserver.onNext("connected_state");
        }
    }
}
