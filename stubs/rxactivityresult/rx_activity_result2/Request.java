package rx_activity_result2;

import android.content.Intent;

/** Stand-in for RxActivityResult's Request: the intent HolderActivity starts for a result, and where the result goes. */
public class Request {
    final Intent intent;
    OnResult onResult;

    public Request(Intent intent) {
        this.intent = intent;
    }

    interface OnResult {
        void response(int requestCode, int resultCode, Intent data);

        void error(Throwable error);
    }
}
