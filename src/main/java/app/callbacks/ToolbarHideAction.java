package app.callbacks;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.view.LarkToolbar;

import io.reactivex.functions.Action;

/**
 * Resets the main toolbar title with false; does nothing when the toolbar is null.
 */
public final class ToolbarHideAction implements Action {
    public final MainActivity activity;

    public ToolbarHideAction(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        LarkToolbar larkToolbar = this.activity.toolbar;
        if (larkToolbar != null) {
            larkToolbar.updateToolbarTitle(false);
        }
    }
}
