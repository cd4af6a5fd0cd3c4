/*
 * Click handler on the main activity. It collapses the bottom sheet when the sheet is showing;
 * otherwise it hides the foreground tint by setting its alpha to 0 and its visibility to GONE.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.MainActivity;

public final class BottomSheetDismissListener implements View.OnClickListener {
   public final MainActivity activity;

   public BottomSheetDismissListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      if (activity.bottomSheet.isShowing()) {
         activity.bottomSheet.collapse();
      } else {
         activity.foregroundTint.setImageAlpha(0);
         activity.foregroundTint.setVisibility(View.GONE);
      }
   }
}
