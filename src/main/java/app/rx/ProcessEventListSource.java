/*
 * Single source that copies the processed events kept by UserUtils into a new list and emits it
 * wrapped in a ProcessEventList through onSuccess.
 */
package app.rx;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.fenmero.meadowlark2.model.ProcessEventInfo;
import com.fenmero.meadowlark2.model.ProcessEventList;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.ArrayList;

public final class ProcessEventListSource implements SingleOnSubscribe<ProcessEventList> {

    public static final ProcessEventListSource INSTANCE = new ProcessEventListSource();

    /**
     * Perform operation and notify result.
     */
    @Override
    public void subscribe(@NonNull final SingleEmitter<ProcessEventList> processEventListEmitter) {
        // Any stored Set other than an ArraySet makes this cast throw a ClassCastException.
        ArraySet<ProcessEventInfo> processedEvents = (ArraySet<ProcessEventInfo>) UserUtils.getProcessedEvents();
        // Copying into a new ArrayList keeps the set's iteration order and detaches the emitted
        // list from later changes to the stored set.
        ArrayList<ProcessEventInfo> processEventInfoList = new ArrayList<>();

        for (ProcessEventInfo processedEvent : processedEvents)
            processEventInfoList.add(processedEvent);

        ProcessEventList processEventList = new ProcessEventList(processEventInfoList);
        processEventListEmitter.onSuccess(processEventList);
    }
}
