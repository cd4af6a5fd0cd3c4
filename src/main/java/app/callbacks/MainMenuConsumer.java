/*
 * On each Integer emission, whose value is ignored, it refreshes the badge on the options menu
 * captured at construction, through the main activity.
 */
package app.callbacks;

import android.view.Menu;

import com.fenmero.meadowlark2.activity.MainActivity;

import io.reactivex.functions.Consumer;

public final class MainMenuConsumer implements Consumer {
   public final MainActivity activity;

   public final Menu menu;

   public MainMenuConsumer(MainActivity activity, Menu menu) {
      this.activity = activity;
      this.menu = menu;
   }

   @Override
   public void accept(Object object) {
      Integer integer = (Integer)object;
      activity.updateMenuBadge(menu);
   }
}
