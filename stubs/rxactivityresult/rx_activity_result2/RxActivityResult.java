package rx_activity_result2;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for RxActivityResult (JitPack only, not served): starts an intent or IntentSender for a
 * result from the given activity through HolderActivity, and emits the Result once it comes back,
 * then completes (or errors if it could not be started).
 */
public final class RxActivityResult {
    private RxActivityResult() {
    }

    public static class Builder<T> {
        private final T targetUI;
        private final Activity activity;
        private final PublishSubject<Result<T>> subject = PublishSubject.create();

        public Builder(T targetUI) {
            this.targetUI = targetUI;
            this.activity = (Activity) targetUI;
        }

        public Observable<Result<T>> startIntent(Intent intent) {
            return startHolderActivity(new Request(intent));
        }

        public Observable<Result<T>> startIntentSender(IntentSender intentSender, Intent fillInIntent,
                                                       int flagsMask, int flagsValues, int extraFlags) {
            return startHolderActivity(new RequestIntentSender(intentSender, fillInIntent, flagsMask, flagsValues, extraFlags, null));
        }

        private Observable<Result<T>> startHolderActivity(Request request) {
            request.onResult = new Request.OnResult() {
                @Override
                public void response(int requestCode, int resultCode, Intent data) {
                    subject.onNext(new Result<>(targetUI, requestCode, resultCode, data));
                    subject.onComplete();
                }

                @Override
                public void error(Throwable error) {
                    subject.onError(error);
                }
            };
            HolderActivity.setRequest(request);
            activity.startActivity(new Intent(activity, HolderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            return subject;
        }
    }
}
