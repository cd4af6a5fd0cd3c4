package app.callbacks;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.utility.misc.Triplet;
import com.plattysoft.leonids.ParticleSystem;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Objects;

/**
 * Fires a one-shot particle burst. It is tinted from the triplet's first value and emitted from
 * the view whose id is its second. The angle range comes from its pair.
 */
public final class ParticleBurstConsumer implements Consumer {
   public final ConversationFragment fragment;

   public final GradientDrawable background;

   public ParticleBurstConsumer(ConversationFragment fragment, GradientDrawable background) {
      this.fragment = fragment;
      this.background = background;
   }

   @Override
   public void accept(Object object) {
      Triplet triplet = (Triplet)object;
      Objects.requireNonNull(fragment);
      // mutate() gives this drawable its own state, so setColor does not recolor other users of
      // the same background.
      GradientDrawable drawable = (GradientDrawable)background.mutate();
      drawable.setColor(ContextCompat.getColor(fragment.getContext(), ((Integer)triplet.getFirst()).intValue()));
      ParticleSystem system = new ParticleSystem(fragment.getActivity(), 100, drawable, 5000L, R.id.content);
      int intValue = ((Integer)((Pair)triplet.getThird()).first).intValue();

      // Wrap the end angle forward until it is not below the start angle
      int maxAngle;
      // E.g. start 300 and end 60 become 300..420, so the spread passes through 0 instead of
      // running backwards.
      for(maxAngle = ((Integer)((Pair)triplet.getThird()).second).intValue(); maxAngle < intValue; maxAngle += 360) {
      }

      // Speed range is 0.2 to 0.5 dp per millisecond.
      system.setSpeedModuleAndAngleRange(0.2F, 0.5F, intValue, maxAngle);
      system.setRotationSpeedRange(100.0F, 200.0F);
      // Every particle gets the same constant acceleration at angle 90.
      system.setAcceleration(0.0001F, 90);
      View view = fragment.content.findViewById((Integer)triplet.getSecond());
      LinearInterpolator interpolator = new LinearInterpolator();
      // At most 60 particles, and never more than the system's 100, start from the view's centre.
      system.oneShot(view, 60, interpolator);
   }
}
