/*
 * Serves as an Action callback. When run, it feeds the context it was built with into the scale
 * controller's contextSubject, so subscribers to that subject receive it as an event, and each run
 * emits it again.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.controller.IHealthScaleController;

import io.reactivex.functions.Action;

public final class IHealthScaleStopAction implements Action {
    public final IHealthScaleController controller;
    public final Context context;

    public IHealthScaleStopAction(IHealthScaleController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    /**
     * Hands the context stored at construction to the controller's contextSubject.
     */
    @Override public final void run() {
        controller.contextSubject.onNext(context);
    }
}
