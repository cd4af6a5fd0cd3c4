/*
 * Renders one or more cumulative curves over a horizontal window, with an axis, an optional shaded
 * band and a dashed goal line. Callers set the window, labels, highlight, goal and curves through
 * the setters, and onDraw reads them all on every pass. Each pass also rebuilds the accessibility
 * content description from the curves. Positions map linearly from startWindow to endWindow across
 * the full width, and totals map onto the band between the top text row and the axis. The shared
 * paint and path are reused by every draw step, so each step sets the style, stroke, color and
 * path effect it needs.
 */
package com.fenmero.meadowlark2.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.LarkStyle;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Draws a cumulative line chart into a canvas. Includes a horizontal axis with start,
 * center and end labels, an optional dashed goal line with its label, and a label
 * next to the end of each curve.
 */
public class CumulativeLineChartView extends View {
    /**
     * One series to plot: points in drawing order, a style that selects a dashed or solid stroke
     * and the wording of the description, an optional label that replaces the formatted last
     * total, and a stroke color.
     */
    public static class Curve {
        public final List<Point> points;
        public final int color;
        public final LarkStyle style;
        public final String label;

        public Curve(List<Point> points, LarkStyle style, String label, int color) {
            this.points = points;
            this.color = color;
            this.style = style;
            this.label = label;
        }
    }

    /**
     * A sample whose position is on the same scale as startWindow and endWindow, and whose total
     * is the vertical value; the largest total across all curves reaches the top of the content
     * band.
     */
    public static class Point {
        public final int position;
        public final int total;

        public Point(int position, int total) {
            this.position = position;
            this.total = total;
        }
    }

    /**
     * Both are reused by every step in onDraw; path is reset before each curve and again before
     * the goal line.
     */
    public final Paint paint = new Paint();
    public final Path path = new Path();

    @BindColor(R.color.black_high_transparency) public int blackHighTransparency;

    @BindDimen(R.dimen.text_size_medium) public float textSize;
    @BindDimen(R.dimen.chart_line_width) public float lineWidth;

    @BindString(R.string.min) public String minutes;

    public String startLabel, centerLabel, endLabel;
    /**
     * Position range stretched over the full width: a point at startWindow lands at x 0 and one at
     * endWindow at the right edge.
     */
    public int startWindow, endWindow;
    public DashPathEffect dashEffect;
    /**
     * Position range shaded behind the curves; it is drawn only when startHighlight is above zero
     * and below endHighlight.
     */
    public int startHighlight, endHighlight;
    public int axisColor, goalLine;
    public List<Curve> curves = new ArrayList<>();

    public CumulativeLineChartView(Context context) {
        super(context);
        init();
    }

    public CumulativeLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CumulativeLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Binding comes first so that textSize, lineWidth and the highlight color are filled; the dash
     * pattern alternates the dot and space dimensions, starting at phase 0.
     */
    public final void init() {
        ButterKnife.bind(this, this);

        paint.setAntiAlias(true);
        goalLine = Color.BLACK;
        dashEffect = new DashPathEffect(new float[]{getResources().getDimension(R.dimen.chart_line_dot), getResources().getDimension(R.dimen.chart_line_space)}, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The spoken description lists the center label, then one total per curve, worded
        // 'Current' for SOLID curves and 'Previous' for every other style.
        StringBuilder builder = new StringBuilder();
        if (curves != null && !curves.isEmpty()) {
            if (centerLabel != null) {
                builder.append(centerLabel).append(".\n");
            }
            for (Curve curve : curves) {
                String label = curve.label;
                List<Point> points = curve.points;
                // Each curve needs at least one point; an empty list throws here.
                Point lastPoint = points.get(points.size() - 1);
                if (curve.style == LarkStyle.SOLID) {
                    builder.append(String.format("Current Total: %s.\n", label == null ? GeneralUtils.formatDuration(lastPoint.total, "%d %s") : label));
                } else {
                    builder.append(String.format("Previous Total: %s.\n", label == null ? GeneralUtils.formatDuration(lastPoint.total, "%d %s") : label));
                }
            }
            setContentDescription(builder.toString());
        } else {
            setContentDescription("No Data");
        }
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        // Example: height 200, textSize 20 and lineWidth 2 give axisY 176 and contentHeight 150,
        // leaving a text row below the axis and another above the content band.
        float axisY = height - textSize - (lineWidth * 2f);
        float contentHeight = axisY - textSize - (lineWidth * 3f);

        paint.setColor(axisColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(0, axisY, width, axisY, paint);
        // Axis labels share a baseline two line widths above the bottom edge, inside the text row
        // under the axis.
        float labelY = canvas.getHeight() - lineWidth * 2f;
        paint.setStrokeWidth(1f);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        if (startLabel != null) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(startLabel, 0, labelY, paint);
        }
        if (centerLabel != null) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerLabel, width / 2f, labelY, paint);
        }
        if (endLabel != null) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(endLabel, width, labelY, paint);
        }
        float startX, endX;
        if (startHighlight > 0 && startHighlight < endHighlight) {
            paint.setColor(blackHighTransparency);
            paint.setStyle(Paint.Style.FILL);
            // Linear map from position to x: a window of 0 to 100 on a 500 px view puts 25 at x
            // 125.
            startX = (startHighlight - startWindow) / (float) (endWindow - startWindow) * width;
            endX = (endHighlight - startWindow) / (float) (endWindow - startWindow) * width;
            // The band is skipped when it would start left of the view, for example when
            // startHighlight is below startWindow.
            if (0 <= startX && startX < endX) {
                canvas.drawRect(startX, 0, endX, axisY, paint);
            }
        }
        // The vertical scale reaches the highest total, or the goal line if that is higher.
        int maxY = Math.max(1, goalLine);
        for (Curve curve : curves) {
            for (Point point : curve.points) {
                maxY = Math.max(point.total, maxY);
            }
        }
        for (Curve curve : curves) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(curve.color);
            // DASHED curves get the dash effect and every other style draws solid; the effect is
            // cleared again before the label so the text is not dashed.
            paint.setPathEffect(LarkStyle.DASHED.equals(curve.style) ? dashEffect : null);
            path.reset();
            startX = 0;
            endX = 0;
            for (Point point : curve.points) {
                // Here startX and endX hold the x and y of the current point; with the sizes
                // above, a total equal to maxY lands at y 24 and a total of 0 at y 174, two pixels
                // above the axis.
                startX = (point.position - startWindow) / (float) (endWindow - startWindow) * width;
                endX = (1 - ((float) point.total / maxY)) * contentHeight + textSize + (lineWidth * 2f);
                // The first point starts the path and each later point extends it.
                if (path.isEmpty()) {
                    path.moveTo(startX, endX);
                } else {
                    path.lineTo(startX, endX);
                }
            }
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(1f);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            String label = curve.label;
            List<Point> points = curve.points;
            Point lastPoint = points.get(points.size() - 1);
            // After the loop, startX and endX hold the last point, so the label is right-aligned
            // to end there and raised by two line widths.
            canvas.drawText(label == null ? GeneralUtils.formatDuration(lastPoint.total, "%d %s") : label, startX, endX - lineWidth * 2f, paint);
        }
        if (goalLine > 0) {
            // Uses the same vertical mapping as the curves, so the line meets any curve whose
            // total equals goalLine.
            float y = (1 - (float) goalLine / maxY) * contentHeight + textSize;
            y += lineWidth * 2f;
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(1f);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            // The goal is divided by 60 and rounded before it fills the min format string, so 1800
            // gives 30.
            canvas.drawText(String.format(Locale.getDefault(), minutes, Math.round(goalLine / 60d)), 0, y - lineWidth * 2f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setPathEffect(dashEffect);
            path.reset();
            path.moveTo(0, y);
            path.lineTo(width, y);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
        }
    }

    /**
     * Like the other setters, this only stores the value; nothing here calls invalidate, so the
     * caller must trigger a redraw after changing data.
     */
    public void setAxisColor(int axisColor) {
        this.axisColor = axisColor;
    }

    public void setCenterLabel(String centerLabel) {
        this.centerLabel = centerLabel;
    }

    public void setData(List<Curve> curves) {
        this.curves = curves;
    }

    public void setEndHighlight(int endHighlight) {
        this.endHighlight = endHighlight;
    }

    public void setEndLabel(String endLabel) {
        this.endLabel = endLabel;
    }

    public void setEndWindow(int endWindow) {
        this.endWindow = endWindow;
    }

    public void setGoalLine(int goalLine) {
        this.goalLine = goalLine;
    }

    public void setStartHighlight(int startHighlight) {
        this.startHighlight = startHighlight;
    }

    public void setStartLabel(String startLabel) {
        this.startLabel = startLabel;
    }

    public void setStartWindow(int startWindow) {
        this.startWindow = startWindow;
    }
}
