/*
 * Shared function that assembles the merge, per-item side effect and list collection from RxJava's
 * internal operator classes instead of the public operator methods.
 */
package app.rx;

import androidx.annotation.NonNull;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.flowable.FlowableDoOnEach;
import io.reactivex.internal.operators.flowable.FlowableToListSingle;

import java.util.Collection;

public final class CollectionToListMapper implements Function<Collection, FlowableToListSingle> {

    public static final CollectionToListMapper INSTANCE = new CollectionToListMapper();

    /**
     * Writes every pair of the collection to the preferences and collects the items into a list.
     */
    @Override
    public FlowableToListSingle apply(@NonNull final Collection collection) {
        Regions region = UserUtils.awsRegion;
        // Single.merge subscribes to every source and emits values as they succeed, so list order
        // follows completion, not collection order.
        Flowable flowable = Single.merge(collection);
        // Only onNext does work here; an error from any source passes through the empty callbacks
        // and fails the resulting Single.
        Consumer onError = Functions.emptyConsumer();
        Action emptyAction = Functions.EMPTY_ACTION;
        FlowableDoOnEach doOnEach = new FlowableDoOnEach<>(flowable, PreferenceWriter.INSTANCE, onError, emptyAction, emptyAction);
        return new FlowableToListSingle(doOnEach);
    }
}
