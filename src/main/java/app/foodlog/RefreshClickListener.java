/*
 * Click handler that calls the menu's goBack on any click, whichever view was clicked.
 */
package app.foodlog;

import android.view.View;

import com.fenmero.meadowlark2.view.UserDrivenMenu;

/**
 * Goes back in the menu on click
 */
public final class RefreshClickListener implements View.OnClickListener {

    public final UserDrivenMenu menu;

    public RefreshClickListener(UserDrivenMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.goBack();
    }
}
