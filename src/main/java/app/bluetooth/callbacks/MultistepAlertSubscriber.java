/*
 * Shows the alert stored under one key in a multistep activity's dialog, wiring the supplied
 * callback and the Completable's emitter into ActivityUtils.buildAlertDialog.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.activity.MultistepProcessActivity;
import com.fenmero.meadowlark2.model.Alert;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.AlertUtils;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.Map;

public final class MultistepAlertSubscriber implements CompletableOnSubscribe {

    public final MultistepProcessActivity activity;
    public final AlertUtils.AlertInterface alertCallback;
    /**
     * Looked up in alerts at subscribe time, so later changes to the referenced map are seen; a
     * key that is missing yields null.
     */
    public final String key;
    public final Map<String, Alert> alerts;

    public MultistepAlertSubscriber(MultistepProcessActivity activity, AlertUtils.AlertInterface alertCallback, String key, Map<String, Alert> alerts) {
        this.activity = activity;
        this.alertCallback = alertCallback;
        this.key = key;
        this.alerts = alerts;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        // subscribe never signals the emitter itself; completion depends on the dialog built
        // around it.
        activity.showAlertDialog(ActivityUtils.buildAlertDialog(alertCallback,
                key,
                alerts.get(key),
                emitter,
                activity.getProgressBarWidth()));
    }
}
