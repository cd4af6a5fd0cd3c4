/*
 * Keeps a Maybe emitter and the dialog it belongs to; the class declares no methods of its own
 * beyond storing both references.
 */
package app.input;

import android.app.Dialog;

import com.fenmero.meadowlark2.view.SubmitListener;

import io.reactivex.MaybeEmitter;

public final class DialogSubmitListener implements SubmitListener {
    public final MaybeEmitter emitter;
    public final Dialog dialog;

    public DialogSubmitListener(MaybeEmitter maybeEmitter, Dialog dialog) {
        this.emitter = maybeEmitter;
        this.dialog = dialog;
    }
}
