/*
 * Opens the context menu for the clicked view through the fragment's host activity.
 */
package amplify.devmenu;

import android.view.View;

import com.amplifyframework.devmenu.DevMenuLogsFragment;

public final class LogsMenuClickListener implements View.OnClickListener {
    public final DevMenuLogsFragment fragment;

    public LogsMenuClickListener(DevMenuLogsFragment devMenuLogsFragment) {
        this.fragment = devMenuLogsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // requireActivity throws IllegalStateException if the fragment is detached, and a menu
        // appears only for a view registered for context menus.
        this.fragment.requireActivity().openContextMenu(view);
    }
}
