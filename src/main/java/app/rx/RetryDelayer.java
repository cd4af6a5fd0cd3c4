/*
 * Builds, for each attempt number, the source that a flat-mapping caller receives. The trigger
 * subject and time unit given at construction go unchanged to GeneralUtils.createCountdown,
 * together with the full delays array.
 */
package app.rx;

import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

import java.util.concurrent.TimeUnit;

/**
 * Emits the current attempt, followed by the countdown for the next delay while delays remain.
 */
public final class RetryDelayer implements Function<Integer, ObservableSource<?>> {
    public final long[] delays;
    public final Subject trigger;
    public final TimeUnit unit;

    public RetryDelayer(long[] delays, Subject trigger, TimeUnit unit) {
        this.delays = delays;
        this.trigger = trigger;
        this.unit = unit;
    }

    @Override public ObservableSource apply(Integer attempt) {
        int nextAttempt = attempt + 1;

        Observable<Integer> source = Observable.just(attempt);
        // With three delays, attempt 0 or 1 also merges in the countdown for attempt 1 or 2, while
        // attempt 2 emits only itself and schedules nothing more.
        if (nextAttempt < delays.length) {
            Observable<Integer> delayedRetry = GeneralUtils
                    .createCountdown(trigger, delays, unit, nextAttempt);
            return Observable.merge(source, delayedRetry);
        } else {
            return source;
        }
    }
}
