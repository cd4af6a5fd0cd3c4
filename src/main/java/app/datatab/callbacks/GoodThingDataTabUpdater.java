/*
 * Rx consumer that rebuilds the good-thing tab from a delivered list of EventsChunk. The kept
 * events are ordered latest end time first and collected on the calling thread before a new
 * GoodThingDataTabAdapter is swapped into the fragment's list.
 */
package app.datatab.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.activity.datatab.GoodThingDataTabFragment;
import com.fenmero.meadowlark2.adapter.GoodThingDataTabAdapter;
import com.fenmero.meadowlark2.model.EventsChunk;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableFlattenIterable;
import io.reactivex.internal.operators.observable.ObservableFromIterable;

import java.util.List;
import java.util.Objects;

public final class GoodThingDataTabUpdater implements Consumer {
    public final GoodThingDataTabFragment fragment;

    public GoodThingDataTabUpdater(GoodThingDataTabFragment goodThingDataTabFragment) {
        this.fragment = goodThingDataTabFragment;
    }

    @Override
    public final void accept(Object obj) {
        List responseList = (List) obj;
        Objects.requireNonNull(fragment);
        // A null list fails here at once with a NullPointerException.
        Objects.requireNonNull(responseList, "source is null");
        ObservableFromIterable chunks = new ObservableFromIterable<>(responseList);
        Function function = (Function<EventsChunk, List>) EventsChunk::getEvents;
        // Each chunk's events are flattened into one stream, and only those passing
        // GoodThingFilter are kept.
        Observable observable = new ObservableFlattenIterable<>(chunks, function).filter(GoodThingFilter.INSTANCE);
        // Sorting needs every element, so toList gathers them, listSorter sorts with
        // EventEndTimeComparator, and flatMapIterable re-emits them for a second toList;
        // blockingGet waits for the result, and an empty input gives an empty list.
        List goodEventList = (List) observable.toList().toObservable().map(Functions.listSorter(EventEndTimeComparator.INSTANCE)).flatMapIterable(Functions.identity()).toList().blockingGet();
        RecyclerView recyclerView = fragment.list;
        GoodThingDataTabAdapter adapter = new GoodThingDataTabAdapter(fragment.getActivity(), goodEventList);
        recyclerView.swapAdapter(adapter, true);
    }
}
