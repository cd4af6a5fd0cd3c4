package app.callbacks;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.view.LarkToolbar;

import io.reactivex.functions.Action;

/**
 * Hides the loading indicator and resets the main toolbar title with false; the title is left
 * when the toolbar is null.
 */
public final class ToolbarHideAction implements Action {
    public final MainActivity activity;

    public ToolbarHideAction(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        this.activity.loadingIndicator.hide();
        LarkToolbar larkToolbar = this.activity.toolbar;
        if (larkToolbar != null) {
            larkToolbar.updateToolbarTitle(false);
        }
    }
}
