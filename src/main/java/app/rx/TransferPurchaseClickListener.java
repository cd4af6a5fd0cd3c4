/*
 * Dialog button handler that performs a purchase transfer, then unbinds the service from the
 * connection pair and settles the held emitter either way. Success goes to UnbindServiceAction and
 * failure goes to UnbindOnErrorConsumer; both get the same activity, pair and emitter.
 */
package app.rx;

import android.accounts.AuthenticatorException;
import android.app.Activity;
import android.content.DialogInterface;
import android.util.Pair;

import com.fenmero.meadowlark2.model.requests.TransferPurchaseRequest;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.internal.operators.completable.CompletableError;

public final class TransferPurchaseClickListener implements DialogInterface.OnClickListener {

    public final String transferId;
    public final Activity activity;
    public final Pair connectionPair;
    public final SingleEmitter emitter;

    public TransferPurchaseClickListener(String transferId, Activity activity, Pair connectionPair, SingleEmitter emitter) {
        this.transferId = transferId;
        this.activity = activity;
        this.connectionPair = connectionPair;
        this.emitter = emitter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a stored token, no request is sent: an already-failed Completable carrying an
        // AuthenticatorException sends the missing token down the same error path as a server
        // failure. Any button index starts this.
        if (UserUtils.getLarkToken() == null) {
            new CompletableError(new AuthenticatorException("Access token is missing."))
                    .subscribe(
                            new UnbindServiceAction(activity, connectionPair, emitter),
                            new UnbindOnErrorConsumer(activity, connectionPair, emitter)
                    );
        } else {
            TransferPurchaseRequest request = new TransferPurchaseRequest(transferId);
            ServerInterface.getServerInterface().transferPurchase(request)
                    .subscribe(
                            new UnbindServiceAction(activity, connectionPair, emitter),
                            new UnbindOnErrorConsumer(activity, connectionPair, emitter)
                    );
        }
    }
}
