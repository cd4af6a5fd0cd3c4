package app.callbacks;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.google.android.libraries.places.R;
import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.utility.misc.Triplet;
import com.plattysoft.leonids.ParticleField;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.ParticleSystem$1;
import com.plattysoft.leonids.ParticleSystem$2;
import com.plattysoft.leonids.initializers.AccelerationInitializer;
import com.plattysoft.leonids.initializers.RotationSpeedInitializer;
import com.plattysoft.leonids.initializers.SpeeddModuleAndRangeInitializer;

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
      ConversationFragment fragment = this.fragment;
      GradientDrawable background = this.background;
      Triplet triplet = (Triplet)object;
      Objects.requireNonNull(fragment);
      // mutate() gives this drawable its own state, so setColor does not recolor other users of
      // the same background.
      GradientDrawable drawable = (GradientDrawable)background.mutate();
      drawable.setColor(ContextCompat.b(fragment.getContext(), ((Integer)triplet.a).intValue()));
      ParticleSystem system = new ParticleSystem(fragment.getActivity(), 100, drawable, 5000L, R.id.content);
      int intValue = ((Integer)((Pair)triplet.c).first).intValue();

      // Wrap the end angle forward until it is not below the start angle
      int maxAngle;
      // E.g. start 300 and end 60 become 300..420, so the spread passes through 0 instead of
      // running backwards.
      for(maxAngle = ((Integer)((Pair)triplet.c).second).intValue(); maxAngle < intValue; maxAngle += 360) {
      }

      float moduleSpeed = system.n;
      List initializers = system.l;
      // Speed range is 0.2 to 0.5 times system.n, e.g. 1.0 gives 0.2 to 0.5.
      float minSpeed = 0.2F * moduleSpeed;
      initializers.add(new SpeeddModuleAndRangeInitializer(minSpeed, 0.5F * moduleSpeed, intValue, maxAngle));
      system.l.add(new RotationSpeedInitializer(100.0F, 200.0F));
      // Min equals max on both value and angle, so every particle gets the same constant
      // acceleration at angle 90.
      system.l.add(new AccelerationInitializer(0.0001F, 0.0001F, 90, 90));
      View view = fragment.content.findViewById((Integer)triplet.b);
      LinearInterpolator interpolator = new LinearInterpolator();
      int[] location = new int[2];
      // Each axis below takes one of four emitter ranges: one edge, the center, or the full width
      // or height. E.g. x 100 with width 40 gives a center of 120, before system.o is subtracted.
      view.getLocationInWindow(location);
      if (system.e(17, 3)) {
         system.p = location[0] - system.o[0];
         system.q = location[0] - system.o[0];
      } else if (system.e(17, 5)) {
         int x = location[0];
         system.p = x + view.getWidth() - system.o[0];
         system.q = location[0] + view.getWidth() - system.o[0];
      } else if (system.e(17, 1)) {
         int x = location[0];
         system.p = x + view.getWidth() / 2 - system.o[0];
         system.q = location[0] + view.getWidth() / 2 - system.o[0];
      } else {
         system.p = location[0] - system.o[0];
         system.q = location[0] + view.getWidth() - system.o[0];
      }

      if (system.e(17, 48)) {
         system.r = location[1] - system.o[1];
         system.s = location[1] - system.o[1];
      } else if (system.e(17, 80)) {
         int y = location[1];
         system.r = y + view.getHeight() - system.o[1];
         system.s = location[1] + view.getHeight() - system.o[1];
      } else if (system.e(17, 16)) {
         int y = location[1];
         system.r = y + view.getHeight() / 2 - system.o[1];
         system.s = location[1] + view.getHeight() / 2 - system.o[1];
      } else {
         system.r = location[1] - system.o[1];
         system.s = location[1] + view.getHeight() - system.o[1];
      }

      system.i = 0;
      system.j = system.g;

      // At most 60 particles are created up front, and never more than system.b.
      for(int i = 0; i < 60 && i < system.b; ++i) {
         system.c(0L);
      }

      system.d = new ParticleField(system.a.getContext());
      system.a.addView(system.d);
      system.d.a = system.f;
      long duration = system.g;
      // The ValueAnimator runs from 0 to system.g over system.g ms with the linear interpolator
      // set below.
      system.m = ValueAnimator.ofInt(0, (int)duration);
      system.m.setDuration(duration);
      system.m.addUpdateListener(new ParticleSystem$1(system));
      system.m.addListener(new ParticleSystem$2(system));
      system.m.setInterpolator(interpolator);
      system.m.start();
   }
}
