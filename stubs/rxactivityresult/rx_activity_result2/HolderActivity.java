package rx_activity_result2;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/**
 * Stand-in for RxActivityResult's holder activity: an invisible activity that starts the pending
 * request for a result, hands the result (or the start error) to the request and finishes.
 * Needs a manifest entry.
 */
public class HolderActivity extends Activity {
    private static final int REQUEST_CODE = 0;
    private static Request pending;

    private Request request;

    static synchronized void setRequest(Request request) {
        pending = request;
    }

    /** The pending request; it stays pending (also across a re-creation) until its result is handed on. */
    private static synchronized Request pendingRequest() {
        return pending;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = pendingRequest();
        if (request == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            return;
        }
        if (request instanceof RequestIntentSender) {
            RequestIntentSender sender = (RequestIntentSender) request;
            try {
                startIntentSenderForResult(sender.intentSender, REQUEST_CODE, sender.intent,
                        sender.flagsMask, sender.flagsValues, sender.extraFlags, sender.options);
            } catch (IntentSender.SendIntentException e) {
                setRequest(null);
                request.onResult.error(e);
                finish();
            }
        } else {
            startActivityForResult(request.intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (request != null) {
            setRequest(null);
            request.onResult.response(requestCode, resultCode, data);
            request = null;
        }
        finish();
    }
}
