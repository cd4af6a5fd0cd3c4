/*
 * Image view that draws its drawable clipped to a rounded outline. buildPath traces that outline
 * into the shared Path. onLayout rebuilds it when the bounds change, and onDraw rebuilds it every
 * frame while rebuildPath is set. onDraw then clips, applies the image matrix and draws the
 * drawable itself, without calling the superclass.
 */
package com.fenmero.meadowlark2.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BubbleImageView extends AppCompatImageView {

    public final Paint paint;
    public final Path path;
    public float cornerRadius = 0;
    public boolean rebuildPath;
    /**
     * Bezier control distance for the top-left and bottom-right corners; setCornerRadius keeps it
     * at half the radius.
     */
    public float controlOffset = 0;
    /**
     * edgeInset and cornerCurve shape the top-right and bottom-left corners. Both stay 0 unless
     * set directly, which leaves those corners square.
     */
    public float edgeInset = 0;
    public float cornerCurve = 0;

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint();
        this.path = new Path();
        this.paint.setAntiAlias(true);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.path = new Path();
        this.paint.setAntiAlias(true);
    }

    /**
     * Traces clockwise from the lower left: left edge, top-left curve, top edge, top-right curve,
     * right edge, bottom-right curve, bottom edge, bottom-left curve. With a 16 px radius, the
     * top-left curve runs from (0,16) to (16,0) with controls at (0,8) and (8,0).
     */
    public final void buildPath(int width, int height) {
        path.reset();
        path.moveTo(0, height - edgeInset);
        path.lineTo(0, cornerRadius);
        path.cubicTo(
                0, controlOffset,
                controlOffset, 0,
                cornerRadius, 0);
        path.lineTo(width - edgeInset, 0);
        path.cubicTo(
                width - cornerCurve, 0,
                width, cornerCurve,
                width, edgeInset);
        path.lineTo(width, height - cornerRadius);
        path.cubicTo(
                width, height - controlOffset,
                width - controlOffset, height,
                width - cornerRadius, height);
        path.lineTo(edgeInset, height);
        path.cubicTo(
                cornerCurve, height,
                0, height - cornerCurve,
                0, height - edgeInset);
        path.close();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int height = canvas.getHeight();
        int width = canvas.getWidth();
        if (width > 0 && height > 0) {
            if (rebuildPath) {
                buildPath(width, height);
            }
            Drawable drawable = getDrawable();
            if (drawable != null) {
                canvas.clipPath(path);
                canvas.concat(getImageMatrix());
                drawable.draw(canvas);
                // Animatable drawables are started on each draw, so they play while shown.
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) buildPath(right - left, bottom - top);
    }

    /**
     * Takes a dimension resource id, not a pixel value. The path only picks up the new radius at
     * the next buildPath.
     */
    public void setCornerRadius(int radiusId) {
        Resources resources = getResources();
        cornerRadius = resources.getDimension(radiusId);
        controlOffset = cornerRadius / 2f;
    }

    public void setRebuildPath(boolean rebuildPath) {
        this.rebuildPath = rebuildPath;
    }
}
