/*
 * When run, sets the controller's shared state to connected_state. It publishes on stateChanges
 * only if the state differed, so running it twice in a row emits a single value.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.Observer;
import io.reactivex.functions.Action;

public final class ConnectedStateAction implements Action {
    public final BTDeviceController controller;

    public ConnectedStateAction(BTDeviceController controller) {
        this.controller = controller;
    }

    @Override public final void run() {
        Observer observer = controller.stateChanges;
        if (!controller.state.equals("connected_state")) {
            controller.state = "connected_state";
            observer.onNext("connected_state");
        }
    }
}
