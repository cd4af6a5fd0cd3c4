/*
 * Renders one UserDrivenMenu in a Robolectric activity twice, first from a stored tree that is not
 * valid JSON and then from a three-topic JSON tree, and checks which texts are drawn and what
 * tapping the locked topic starts.
 */
package com.fenmero.meadowlark2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;
import com.fenmero.meadowlark2.testing.Screens;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Where the "+" menu's topic tree comes from, and the topics it draws. */
@RunWith(RobolectricTestRunner.class)
public class UserDrivenMenuTest {
    @After
    public void forgetTree() {
        // the app reads the tree once a process
        UserUtils.userDrivenTopics = null;
    }

    @Test
    public void treeFromTheServerReplacesTheDefaultAndAnUnreadableOneFallsBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserDrivenMenu menu = new UserDrivenMenu(host, null);
        host.setContentView(menu);

        // The cached tree is cleared before each stored value is written, so the next renderMenu
        // reads the preference instead of a tree kept from an earlier read.
        UserUtils.userDrivenTopics = null;
        // The value is not valid JSON, so the menu falls back to the default tree, whose topics
        // include "Chat with my coach".
        UserUtils.getAppPreferences().edit().putString("plus_button_tree", "{not a tree").commit();
        menu.renderMenu();
        assertNotNull(Screens.findText(menu, "Chat with my coach"));

        // The server's tree: a hidden topic is not drawn, a locked one shows the pro label and opens the purchase
        UserUtils.userDrivenTopics = null;
        UserUtils.getAppPreferences().edit().putString("plus_button_tree", "[{\"text\":\"Coach\",\"group\":\"group_coach\"},"
                + "{\"text\":\"Secret\",\"group\":\"group_secret\",\"visible\":\"$(account_never)\"},"
                + "{\"text\":\"Pro coaching\",\"group\":\"group_pro\",\"locked\":\"$(account_notPro)\"}]").commit();
        menu.menuStack.clear();
        menu.renderMenu();
        // The default topic is gone, so the server's tree replaced the default tree instead of
        // being added to it.
        assertNull(Screens.findText(menu, "Chat with my coach"));
        assertNotNull(Screens.findText(menu, "Coach"));
        assertNull(Screens.findText(menu, "Secret"));
        // The pro label is looked up from the text's parent, the row that holds both views.
        View pro = (View) Screens.findText(menu, "Pro coaching").getParent();
        assertEquals(View.VISIBLE, pro.findViewById(R.id.pro_text).getVisibility());
        Screens.click(host, "Pro coaching");
        // The purchase screen must be started for a result; a plain start leaves purchase null and
        // the next line throws.
        ShadowActivity.IntentForResult purchase = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(InAppPurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
        assertEquals(101, purchase.requestCode);
    }
}
