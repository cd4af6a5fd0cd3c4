/*
 * Animates a chosen conversation option from its place to the right edge of a target row, then
 * hands off to OptionRevealEndListener with the emitter. On Lollipop and later it follows a cubic
 * Path with View.X and View.Y and also raises the view's z. On older versions it animates a
 * "position" property through PathEvaluator and PathPoint values. Both versions use the same
 * curve, the same 375 ms duration and the same interpolator.
 */
package app.callbacks;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.os.Build;
import android.view.View;

import com.fenmero.meadowlark2.activity.UserRowAttachListener;
import com.fenmero.meadowlark2.activity.OptionPositionSetter;
import com.fenmero.meadowlark2.activity.OptionRevealEndListener;
import com.fenmero.meadowlark2.utility.AnimationUtils;
import com.fenmero.meadowlark2.utility.view.PathEvaluator;
import com.fenmero.meadowlark2.utility.view.PathPoint;

import io.reactivex.CompletableEmitter;

import java.util.ArrayList;

public final class OptionRevealAnimator implements Runnable {

    public final CompletableEmitter emitter;
    public final UserRowAttachListener attachListener;
    public final View targetView;
    public final View sourceView;

    public OptionRevealAnimator(UserRowAttachListener attachListener, View sourceView, View targetView, CompletableEmitter emitter) {
        this.attachListener = attachListener;
        this.sourceView = sourceView;
        this.targetView = targetView;
        this.emitter = emitter;
    }

    @Override
    public final void run() {
        float startX = sourceView.getX();
        float startY = sourceView.getY();
        float targetWidth = targetView.getWidth();
        // The end point is the target's right edge minus the source width, shifted into the
        // options container's coordinates. For example, target x 40 and width 300, source width
        // 100 and options x 20 give endX 220.
        float endX = targetView.getX() + targetWidth - sourceView.getWidth() - attachListener.fragment.options.getX();
        float endY = targetView.getY() - attachListener.fragment.options.getY();
        ObjectAnimator animator;
        // Moves the selected option along a curve to the right edge of the target view
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Path path = new Path();
            path.moveTo(startX, startY);
            // The first control point keeps the start Y and the second keeps the end X, so the
            // path leaves horizontally and arrives vertically.
            path.cubicTo((startX + endX) / 2.0F, startY, endX, (startY + endY) / 2.0F, endX, endY);
            animator = ObjectAnimator.ofFloat(sourceView, View.X, View.Y, path);
            // Raises the moving view to the elevation of a child of the target row over the same
            // 375 ms, so it is drawn at that row's depth.
            sourceView.animate().z(targetView.findViewById(2131297363).getElevation()).setDuration(375L)
                    .setInterpolator(AnimationUtils.MOVE_INTERPOLATOR);
        } else {
            ArrayList<PathPoint> points = new ArrayList<>();
            points.add(new PathPoint(0, startX, startY));
            points.add(new PathPoint((startX + endX) / 2.0F, startY, endX, (startY + endY) / 2.0F, endX, endY));
            OptionPositionSetter target = new OptionPositionSetter(attachListener, sourceView);
            // The evaluator is created on first use and then shared by every later animation.
            if (PathEvaluator.instance == null) {
                PathEvaluator.instance = new PathEvaluator();
            }
            // OptionPositionSetter receives each evaluated point through its position property.
            animator = ObjectAnimator.ofObject(target, "position", PathEvaluator.instance, points.toArray());
        }
        animator.setDuration(375L);
        animator.setInterpolator(AnimationUtils.MOVE_INTERPOLATOR);
        animator.addListener(new OptionRevealEndListener(attachListener, targetView, sourceView, emitter));
        animator.start();
    }
}
