/*
 * Consumer that ignores its item and toggles the main bottom sheet: it expands the sheet when
 * collapsed and collapses it in any other state.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.MainActivity;

import io.reactivex.functions.Consumer;

public final class MainBottomSheetConsumer implements Consumer {
    public final MainActivity activity;

    @Override
    public final void accept(Object obj) {
        if (activity.bottomSheet.isCollapsed()) {
            activity.bottomSheet.expand();
        } else {
            activity.bottomSheet.collapse();
        }
    }

    public MainBottomSheetConsumer(MainActivity activity) {
        this.activity = activity;
    }
}
