/*
 * Click listener that opens the in-app purchase screen from any data tab fragment, with slide-in
 * animations.
 */
package app.datatab.callbacks;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;
import com.fenmero.meadowlark2.activity.datatab.DataTabFragment;

public final class InAppPurchaseClickListener implements View.OnClickListener {
    public final DataTabFragment fragment;

    public InAppPurchaseClickListener(DataTabFragment dataTabFragment) {
        this.fragment = dataTabFragment;
    }

    @Override
    public final void onClick(View view) {
        DataTabFragment dataTabFragment = this.fragment;
        // The activity, not the fragment, starts it, so the result for request code 101 arrives in
        // the activity's onActivityResult.
        dataTabFragment.getActivity().startActivityForResult(new Intent(dataTabFragment.getContext(), InAppPurchaseActivity.class), 101);
        dataTabFragment.getActivity().overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }
}
