package rx_activity_result2;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/** Stand-in for RxActivityResult's RequestIntentSender: an IntentSender that HolderActivity starts for a result. */
public class RequestIntentSender extends Request {
    final IntentSender intentSender;
    final int flagsMask;
    final int flagsValues;
    final int extraFlags;
    final Bundle options;

    public RequestIntentSender(IntentSender intentSender, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) {
        super(fillInIntent);
        this.intentSender = intentSender;
        this.flagsMask = flagsMask;
        this.flagsValues = flagsValues;
        this.extraFlags = extraFlags;
        this.options = options;
    }
}
