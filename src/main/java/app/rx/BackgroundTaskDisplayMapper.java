/*
 * Pass-through map step that makes each background task's event show its processing side effect
 * with the held context, then emits the same task unchanged.
 */
package app.rx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenmero.meadowlark2.model.BackgroundTask;

import io.reactivex.functions.Function;

public final class BackgroundTaskDisplayMapper implements Function<BackgroundTask, BackgroundTask> {

    public final Context context;

    public BackgroundTaskDisplayMapper(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public BackgroundTask apply(BackgroundTask task) {
        task.getEvent().displaySideEffectUponProcessing(context);
        return task;
    }
}
