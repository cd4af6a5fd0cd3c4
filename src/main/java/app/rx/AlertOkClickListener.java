/*
 * Dialog button listener that logs the click with the dialog's title and then, if an emitter was
 * supplied, completes it. A Completable built around an alert therefore ends when this button is
 * pressed.
 */
package app.rx;

import android.content.DialogInterface;

import app.util.StringHelpers;

import io.reactivex.CompletableEmitter;
import io.reactivex.internal.operators.completable.CompletableCreate;

import timber.log.Timber;

public final class AlertOkClickListener implements DialogInterface.OnClickListener {
    public final String $title;
    public final CompletableEmitter $emitter;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        String concatThreeStrings = StringHelpers.concatThreeStrings("\"ok\" button clicked on ", this.$title, " alert dialog");
        Timber.d(concatThreeStrings, new Object[0]);
        // A null emitter is allowed: the click is then only logged and nothing downstream is
        // signalled.
        if ($emitter != null) {
            $emitter.onComplete();
        }
    }

    public AlertOkClickListener(String str, CompletableEmitter completableEmitter) {
        this.$title = str;
        this.$emitter = completableEmitter;
    }
}
