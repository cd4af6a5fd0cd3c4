/*
 * For each emitted index, it slides the option view at that position down by the full height of
 * the options container over 375 ms. The view is handed to a listener that receives the
 * animation's events.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.OptionSlideBackListener;
import com.fenmero.meadowlark2.utility.AnimationUtils;

import io.reactivex.functions.Consumer;

public final class OptionHideConsumer implements Consumer {
   public final ConversationFragment fragment;

   public OptionHideConsumer(ConversationFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void accept(Object object) {
      Long index = (Long)object;
      View childAt = fragment.options.getChildAt(index.intValue());
      childAt.animate()
         .translationY((float)fragment.optionsContainer.getHeight())
         .setDuration(375L)
         .setInterpolator(AnimationUtils.interpolator)
         .setListener(new OptionSlideBackListener(fragment, childAt));
   }
}
