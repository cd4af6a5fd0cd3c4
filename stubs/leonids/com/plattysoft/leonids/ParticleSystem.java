/*
 * Offers only a one-shot burst drawn from a single drawable, shaped by speed, angle, rotation
 * speed and acceleration. Leonids' continuous emit, fade-out, scale and other modifiers are absent
 * here, so each particle keeps its full size and opacity until the whole overlay is removed when
 * the time to live ends.
 */
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for Leonids' ParticleSystem (not served): a one-shot burst of copies of a drawable from
 * the centre of an emitter view. Each particle gets a random speed and direction within the set
 * ranges, a random rotation speed and the set acceleration, and moves over the parent view for the
 * time to live; then the overlay is removed.
 */
public class ParticleSystem {
    private static final Random RANDOM = new Random();

    private final ViewGroup parentView;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final float dpToPx;

    private float speedMin;
    private float speedMax;
    private int minAngle;
    private int maxAngle;
    private float rotationSpeedMin;
    private float rotationSpeedMax;
    private float acceleration;
    private int accelerationAngle;

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive, int parentViewId) {
        this.parentView = activity.findViewById(parentViewId);
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
        this.dpToPx = activity.getResources().getDisplayMetrics().density;
    }

    /** Speeds in dp per millisecond, angles in degrees clockwise from the right (90 is down). */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        while (maxAngle < minAngle) {
            maxAngle += 360;
        }
        this.speedMin = speedMin * dpToPx;
        this.speedMax = speedMax * dpToPx;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    /** Rotation speeds in degrees per second. */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        rotationSpeedMin = minRotationSpeed;
        rotationSpeedMax = maxRotationSpeed;
        return this;
    }

    /** Acceleration in pixels per millisecond squared, at an angle in degrees (90 is down). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    /** Emits numParticles (at most the maximum) at once from the emitter's centre. */
    public void oneShot(View emitter, int numParticles, Interpolator interpolator) {
        int[] parentLocation = new int[2];
        parentView.getLocationInWindow(parentLocation);
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        float x = location[0] + emitter.getWidth() / 2f - parentLocation[0];
        float y = location[1] + emitter.getHeight() / 2f - parentLocation[1];

        final ParticleField field = new ParticleField(parentView.getContext(), drawable, Math.round(8 * dpToPx));
        double ax = acceleration * Math.cos(Math.toRadians(accelerationAngle));
        double ay = acceleration * Math.sin(Math.toRadians(accelerationAngle));
        for (int i = 0; i < numParticles && i < maxParticles; i++) {
            double speed = speedMin + RANDOM.nextFloat() * (speedMax - speedMin);
            double angle = Math.toRadians(minAngle + RANDOM.nextInt(maxAngle - minAngle + 1));
            float rotationSpeed = rotationSpeedMin + RANDOM.nextFloat() * (rotationSpeedMax - rotationSpeedMin);
            field.particles.add(new Particle(x, y, speed * Math.cos(angle), speed * Math.sin(angle), ax, ay,
                    RANDOM.nextInt(360), rotationSpeed));
        }
        parentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ValueAnimator animator = ValueAnimator.ofInt(0, (int) timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                field.elapsedMillis = (Integer) animation.getAnimatedValue();
                field.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parentView.removeView(field);
            }
        });
        animator.start();
    }

    private static final class Particle {
        final double x0;
        final double y0;
        final double vx;
        final double vy;
        final double ax;
        final double ay;
        final float rotation0;
        final float rotationSpeed;

        Particle(double x0, double y0, double vx, double vy, double ax, double ay, float rotation0, float rotationSpeed) {
            this.x0 = x0;
            this.y0 = y0;
            this.vx = vx;
            this.vy = vy;
            this.ax = ax;
            this.ay = ay;
            this.rotation0 = rotation0;
            this.rotationSpeed = rotationSpeed;
        }
    }

    /** The overlay the particles are drawn on, at their places after elapsedMillis. */
    private static final class ParticleField extends View {
        final List<Particle> particles = new ArrayList<>();
        final Drawable drawable;
        final int halfWidth;
        final int halfHeight;
        long elapsedMillis;

        ParticleField(Context context, Drawable drawable, int defaultSize) {
            super(context);
            this.drawable = drawable;
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : defaultSize;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultSize;
            halfWidth = w / 2;
            halfHeight = h / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            double t = elapsedMillis;
            drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
            for (Particle p : particles) {
                canvas.save();
                canvas.translate((float) (p.x0 + p.vx * t + p.ax * t * t), (float) (p.y0 + p.vy * t + p.ay * t * t));
                canvas.rotate(p.rotation0 + p.rotationSpeed * (float) t / 1000f);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
