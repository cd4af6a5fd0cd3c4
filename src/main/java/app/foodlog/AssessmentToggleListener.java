/*
 * Expands or collapses the content area of a meal assessment list item, choosing by the item's
 * shown flag. Both branches rotate the chevron image and animate the content layout. A collapse
 * slides the layout up by its own height while fading it out; an expand fades it back in at its
 * resting position. This listener never changes the shown flag itself. An end listener built from
 * the item view is attached to each animation.
 */
package app.foodlog;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.view.MealAssessmentListItemView;
import com.fenmero.meadowlark2.view.AssessmentExpandEndListener;
import com.fenmero.meadowlark2.view.AssessmentCollapseEndListener;

public final class AssessmentToggleListener implements View.OnClickListener {
    public final MealAssessmentListItemView itemView;

    public AssessmentToggleListener(MealAssessmentListItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        if (itemView.shown) {
            // setFillAfter keeps the chevron at the rotation's end pose instead of snapping back
            // when the animation finishes.
            Animation anim = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.rotate_counter_clockwise);
            anim.setFillAfter(true);
            ImageView chevron = itemView.iconLayout.findViewById(R.id.image_expand_collapse);
            chevron.startAnimation(anim);

            // hide the content
            FrameLayout contentLayout = itemView.iconLayout.findViewById(R.id.expanded_content_list_item_content);
            // Slides the content up by its own height while fading it out. The content layout is
            // handed to AssessmentCollapseEndListener.
            contentLayout.animate()
                    .translationY(-contentLayout.getHeight())
                    .alpha(0.0f)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AssessmentCollapseEndListener(itemView, contentLayout));
        } else {
            // Rotates the chevron the other way, reversing the collapse rotation.
            Animation anim = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.rotate_clockwise);
            anim.setFillAfter(true);
            ImageView chevron = itemView.iconLayout.findViewById(R.id.image_expand_collapse);
            chevron.startAnimation(anim);

            FrameLayout contentLayout = itemView.iconLayout.findViewById(R.id.expanded_content_list_item_content);
            // Alpha is zeroed before the view becomes visible so it does not flash at full opacity
            // before the fade-in starts.
            contentLayout.setAlpha(0.0f);
            contentLayout.setVisibility(View.VISIBLE);
            // translationY(0) undoes the negative offset left by a collapse, so the content slides
            // back down into place.
            contentLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator())
                    .alpha(1.0f)
                    .setListener(new AssessmentExpandEndListener(itemView));
        }
    }
}
