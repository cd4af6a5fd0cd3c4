/*
 * Rx consumer that rebuilds the food tab's list from a delivered list. The adapter type follows
 * UserUtils.isNewFoodLoggingEnabled: the meal adapter when it is on, the older food adapter
 * otherwise, so flipping that setting changes the adapter class and takes the setAdapter path
 * below.
 */
package app.datatab.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.activity.datatab.FoodDataTabFragment;
import com.fenmero.meadowlark2.adapter.DataTabAdapter;
import com.fenmero.meadowlark2.adapter.FoodDataTabAdapter;
import com.fenmero.meadowlark2.adapter.Meal2DataTabAdapter;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Objects;

public final class FoodDataTabUpdater implements Consumer {
    public final FoodDataTabFragment fragment;

    public FoodDataTabUpdater(FoodDataTabFragment foodDataTabFragment) {
        this.fragment = foodDataTabFragment;
    }

    @Override
    public final void accept(Object obj) {
        Objects.requireNonNull(fragment);
        List responseList = (List) obj;
        DataTabAdapter adapter = UserUtils.isNewFoodLoggingEnabled() ? new Meal2DataTabAdapter(fragment.getActivity(), responseList) : new FoodDataTabAdapter(fragment.getActivity(), responseList);
        // With no adapter, or one of a different class, setAdapter replaces it outright and
        // returns. A same-class adapter goes through swapAdapter instead.
        if (fragment.list.getAdapter() == null || !fragment.list.getAdapter().getClass().equals(adapter.getClass())) {
            fragment.list.setAdapter(adapter);
            return;
        }
        RecyclerView recyclerView = fragment.list;
        // Passing true removes and recycles the current views, so every visible row is rebound
        // through the new adapter.
        recyclerView.swapAdapter(adapter, true);
    }
}
