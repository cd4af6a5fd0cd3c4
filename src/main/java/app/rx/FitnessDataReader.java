package app.rx;

import android.content.Context;

import androidx.transition.ViewGroupUtilsApi14;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.BaseImplementation$ApiMethodImpl;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.common.internal.zal;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.fitness.zzg;
import com.google.android.gms.internal.fitness.zzdn;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.zzu;
import com.fenmero.meadowlark2.utility.ActivityUtils$1;
import com.fenmero.meadowlark2.utility.ActivityUtils$2;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Single that reads Google Fit history for the given request, with the account derived from the
 * context.
 */
public final class FitnessDataReader implements SingleOnSubscribe<DataReadResponse> {
    public final Context           context;
    public final DataReadRequest   request;

    public FitnessDataReader(Context context, DataReadRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override public void subscribe(SingleEmitter<DataReadResponse> emitter) {
        Context         context = this.context;
        DataReadRequest request = this.request;

        GoogleSignInAccount account = ViewGroupUtilsApi14.U(context);
        // A missing account throws NullPointerException inside subscribe, and Single.create
        // delivers it as the Single's error.
        Objects.requireNonNull(account, "null reference");
        GoogleApiClient client = new HistoryClient(context, new zzg(context, account)).g;
        BaseImplementation$ApiMethodImpl call = client.a(new zzdn(client, request));
        DataReadResponse response = new DataReadResponse();
        Task task = PendingResultUtil.a(call, new zal(response));
        ActivityUtils$2 successListener = new ActivityUtils$2(emitter);
        zzu taskImpl = (zzu) task;
        Executor executor = TaskExecutors.a;

        // The success and failure listeners both hold the emitter. The Single ends only when one
        // of them fires, not when subscribe returns.
        taskImpl.g(executor, successListener);
        taskImpl.e(executor, new ActivityUtils$1(emitter));
    }
}
