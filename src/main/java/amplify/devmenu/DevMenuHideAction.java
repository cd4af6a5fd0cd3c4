/*
 * Closes the developer menu by finishing the activity given at construction each time the menu's
 * hide callback is invoked.
 */
package amplify.devmenu;

import com.amplifyframework.devmenu.DeveloperMenu;
import com.amplifyframework.devmenu.DeveloperMenuActivity;

public final class DevMenuHideAction implements DeveloperMenu.HideAction {
    public final DeveloperMenuActivity activity;

    public DevMenuHideAction(DeveloperMenuActivity developerMenuActivity) {
        this.activity = developerMenuActivity;
    }

    @Override
    public void hideDeveloperMenu() {
        // Finishing ends the whole activity, not just one of its fragments.
        activity.finish();
    }
}
