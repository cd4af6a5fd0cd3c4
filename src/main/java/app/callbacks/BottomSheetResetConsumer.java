/*
 * On each Integer emission, whose value is ignored, it clears the bottom sheet's menu stack, then
 * refreshes the main content and asks the system to rebuild the options menu.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.MainActivity;

import io.reactivex.functions.Consumer;

public final class BottomSheetResetConsumer implements Consumer {
   public final MainActivity activity;

   public BottomSheetResetConsumer(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void accept(Object object) {
      Integer integer = (Integer)object;
      activity.bottomSheet.menuStack.clear();
      activity.refreshContent();
      activity.invalidateOptionsMenu();
   }
}
