/*
 * Reads Google Fit history for a prepared DataReadRequest when a Single is subscribed, using the
 * last signed-in Google account. The response or failure is delivered through DataSuccessListener
 * and DataFailureListener, which both hold the emitter.
 */
package app.rx;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.fenmero.meadowlark2.utility.DataFailureListener;
import com.fenmero.meadowlark2.utility.DataSuccessListener;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class FitnessDataReader implements SingleOnSubscribe<DataReadResponse> {
    public final Context           context;
    public final DataReadRequest   request;

    public FitnessDataReader(Context context, DataReadRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override public void subscribe(SingleEmitter<DataReadResponse> emitter) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // There is no catch here: with no signed-in account the NullPointerException leaves
        // subscribe, and RxJava's create operator routes it to the Single's error.
        Objects.requireNonNull(account, "null reference");
        Task task = Fitness.getHistoryClient(context, account).readData(request);
        DataSuccessListener successListener = new DataSuccessListener(emitter);
        Task taskImpl = task;
        // Both listeners run on the main thread, so the result is emitted there whatever thread
        // subscribed.
        Executor executor = TaskExecutors.MAIN_THREAD;

        taskImpl.addOnSuccessListener(executor, successListener);
        taskImpl.addOnFailureListener(executor, new DataFailureListener(emitter));
    }
}
