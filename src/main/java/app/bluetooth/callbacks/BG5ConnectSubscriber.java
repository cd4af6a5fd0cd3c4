/*
 * Starts a BG5 measurement session when the Single is subscribed. A BG5MeasureCallback built
 * around the same emitter is registered with the controller under the controller's own
 * callbackIds. The connected device is then sent a bottle message through the controller's control
 * object.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.controller.IHealthBG5Controller;
import com.fenmero.meadowlark2.controller.BG5MeasureCallback;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers a device callback for the controller, optionally shows a toast, then sends the bottle
 * message. The Single's result comes from BG5MeasureCallback, not from this method.
 */
public final class BG5ConnectSubscriber implements SingleOnSubscribe {
    public final IHealthBG5Controller controller;
    public final boolean showToast;
    public final Context context;

    public BG5ConnectSubscriber(
        IHealthBG5Controller controller,
        boolean showToast,
        Context context
    ) {
        this.controller = controller;
        this.showToast = showToast;
        this.context = context;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        // Registering first means the callback is already listening before the bottle message
        // below can cause the device to answer.
        controller.registerCallback(
            new BG5MeasureCallback(controller, emitter, showToast, context),
            controller.callbackIds
        );
        if (showToast) {
            ActivityUtils.showMessage(context, R.string.bgm_connect_successful);
        }

        // The date argument comes from a fixed millisecond timestamp formatted as "yyyy-MM-dd" in
        // the device's default time zone, so the string can differ between time zones.
        controller.getControl().setBottleMessageWithInfo(
            2,
            1,
            null,
            255,
            new SimpleDateFormat("yyyy-MM-dd").format(new Date(2556057600000L))
        );
    }
}
