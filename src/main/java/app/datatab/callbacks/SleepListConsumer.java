package app.datatab.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.activity.datatab.SleepDataTabFragment;
import com.fenmero.meadowlark2.adapter.SleepDataTabAdapter;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Replaces the sleep list's adapter with a fresh one built from each emitted list.
 */
public final class SleepListConsumer implements Consumer {
    public final SleepDataTabFragment fragment;

    public SleepListConsumer(SleepDataTabFragment sleepDataTabFragment) {
        this.fragment = sleepDataTabFragment;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Reads the fragment's RecyclerView at emission time, so the view must exist by then.
        List list = (List) obj;
        RecyclerView recyclerView = fragment.list;
        SleepDataTabAdapter sleepDataTabAdapter = new SleepDataTabAdapter(fragment.getActivity(), list);
        // swapAdapter unfreezes the layout first, because a frozen RecyclerView ignores layout
        // requests and the new adapter would not be shown.
        recyclerView.swapAdapter(sleepDataTabAdapter, true);
    }
}
