/*
 * When subscribed, registers a measure callback that holds the Single's emitter, so completing the
 * Single is left to that callback. It can also show a connect-successful message; nothing here
 * emits to the emitter directly.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.controller.IHealthBG5SController;
import com.fenmero.meadowlark2.controller.BG5SMeasureCallback;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.text.SimpleDateFormat;

public final class IHealthBG5SConnectSubscriber implements SingleOnSubscribe {
    public final IHealthBG5SController controller;
    public final boolean showMessage;
    public final Context context;

    public IHealthBG5SConnectSubscriber(
            IHealthBG5SController controller,
            boolean showMessage,
            Context context
    ) {
        this.controller = controller;
        this.showMessage = showMessage;
        this.context = context;
    }

    @Override public final void subscribe(
            SingleEmitter emitter
    ) {
        // The callback gets the controller, emitter, flag and context, and is registered under the
        // controller's callbackIds.
        controller.registerCallback(new BG5SMeasureCallback(controller, emitter, showMessage, context),
                controller.callbackIds);
        // Shown right after registration, before any measurement arrives.
        if (showMessage) {
            ActivityUtils.showMessage(context, R.string.bgm_connect_successful);
        }
        new SimpleDateFormat("yyyy-MM-dd");
    }
}
