/*
 * Draws a time-stamped series on a canvas, either as single values (dots, which can be joined by
 * one path) or as value pairs shown as two triangles, together with reference lines, a bottom axis
 * with three date labels, and a value label for the point under the finger. Setters store data and
 * call invalidate. onDraw then recomputes the x and y windows unless the window setters fixed
 * them, lays out the axis and plot area, and fills the layout fields that xOf, yOf and valueToY
 * read, so those mappings only hold after a draw. onTouchEvent picks the point nearest the touch
 * by x and redraws, and onDraw reads selectedIndex to add the vertical marker and the value text.
 */
package com.fenmero.meadowlark2.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import comparators.PointTimeComparator;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.LarkStyle;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/** A line graph that supports click-for-tooltip on points. */
public class TimeSeriesChartView extends View {
    @BindColor(android.R.color.darker_gray) public int lineColor;
    @BindColor(android.R.color.darker_gray) public int axisColor;

    /**
     * Pixel sizes filled in by the binding from dimension resources. halfTriangleSize is half the
     * base width and half the height of each pair-mode triangle.
     */
    @BindDimen(R.dimen.half_triangle_size) public float halfTriangleSize;
    @BindDimen(R.dimen.text_size_medium) public float textSize;
    @BindDimen(R.dimen.text_size_extra_small) public float axisTextSize;
    @BindDimen(R.dimen.chart_line_width) public float lineWidth;
    /**
     * graphMarginX insets the plotted points on both sides, so graphWidth is the canvas width
     * minus twice this value. graphMarginY pads the plot vertically.
     */
    @BindDimen(R.dimen.timeline_chart_x_margin) public float graphMarginX;
    @BindDimen(R.dimen.time_series_chart_y_margin) public float graphMarginY;

    public static final int ZERO = 0;
    public final DateTimeFormatter dateFormatter;

    {
        // Only the "MMM d" formatter is kept; the other patterns are created and discarded.
        DateTimeFormat.forPattern("MMM");
        dateFormatter = DateTimeFormat.forPattern("MMM d");
        DateTimeFormat.forPattern("d");
    }

    /**
     * A line graph point, with a time, value, and color.
     */
    public static class Point {
        /**
         * Seconds since the epoch: onDraw multiplies it by 1000 for the description, and
         * TimeUnit.SECONDS.toMillis converts it for the date labels.
         */
        public long time;
        public double value;
        public int color;

        public Point(long time, double value, int color) {
            this.time = time;
            this.value = value;
            this.color = color;
        }
    }

    /**
     * A line graph point pair, a point with two values.
     */
    public static class PointPair extends Point {
        /**
         * getYWindow takes the lower bound of the window from this field instead of value, and
         * onDraw draws it as its own upward triangle.
         */
        public double secondValue;

        public PointPair(long time, double value, double secondValue, int color) {
            super(time, value, color);
            this.secondValue = secondValue;
        }
    }

    public static class Line {
        /**
         * Drawn as a full-width horizontal line when startPoint or endPoint is null.
         */
        public double value;

        /**
         * When both are set, the line is a segment between them, mapped through xOf and yOf like
         * the data points.
         */
        public Point startPoint;
        public Point endPoint;

        public String label;
        public int color;
        public PathEffect pathEffect;

        /**
         * Copies the attachment points into chart Points that carry the line's color, leaving
         * value at 0.
         */
        public Line(Context context, Attachment.Point startPoint, Attachment.Point endPoint,
            String label, LarkStyle style, int color) {
            this.startPoint = new Point(startPoint.getTime(), startPoint.getValue(), color);
            this.endPoint = new Point(endPoint.getTime(), endPoint.getValue(), color);
            applyStyle(context, label, style, color);
        }

        /**
         * Leaves startPoint and endPoint null, which makes onDraw draw a horizontal line across
         * the whole width at value.
         */
        public Line(Context context, double value, String label, LarkStyle style, int color) {
            this.value = value;
            applyStyle(context, label, style, color);
        }

        /**
         * The DASHED style gets a dash pattern built from the dot and gap dimensions. Any other
         * style, null included, gets a null effect, which onDraw draws as a solid line.
         */
        public final void applyStyle(Context context, String label, LarkStyle style, int color) {
            this.label = label;
            this.color = color;
            if (LarkStyle.DASHED.equals(style)) {
                this.pathEffect = new DashPathEffect(new float[] { context.getResources().getDimension(R.dimen.chart_line_dot),
                        context.getResources().getDimension(R.dimen.chart_line_space) }, 0);
            } else {
                this.pathEffect = null;
            }
        }
    }

    /** current points */
    public List<? extends Point> points = new ArrayList<>();

    /** line value */
    public List<Line> lines = new ArrayList<>();

    /** lines whose label is drawn below the line */
    public List<Line> labeledLines = new ArrayList<>();

    /** the paint used for the axis, labels, lines and points */
    public final Paint axisPaint = new Paint();

    /** the paint configured with the line color */
    public final Paint pointPaint = new Paint();

    /** the path to draw line */
    public final Path linePath = new Path();

    /** the y position where the line of the axis will be drawn */
    public float axisY;

    /** the y position of the lowest value in the plot */
    public float plotTop;

    /** the y position where the date labels are drawn */
    public float labelY;

    /** the width of graph region */
    public float graphWidth = ZERO;

    /** the height of graph region */
    public float plotHeight;

    /** the start of the window we're using to map x values to screen locations */
    public long xStart;

    /** the end of the window we're using to map x values to screen locations */
    public long xEnd;

    /** the distance between xStart and xEnd */
    public long xRange;

    /** the lower bound of the values */
    public double yMin;

    /** the higher bound of the values */
    public double yMax;

    /** the distance between the yMin and yMax */
    public double yRange;

    /** the index of selected point */
    public int selectedIndex = -1;

    /** If true, the XStart and XEnd will be set to window of all points by default. */
    public boolean autoXWindow = true;

    /** If true, the YStart and YEnd will be set to window of all points by default. */
    public boolean autoYWindow = true;

    /** set by setShowDateLabels, true by default. */
    public boolean showDateLabels = true;

    /** If set, the center label will have this text. */
    public String centerLabel;

    /** If set, the starting label will have this text. */
    public String startLabel;

    /** If set, the end label will have this text. */
    public String endLabel;

    /** If set, the prompt will be show when points are empty. */
    public String placeholder = null;

    /**
     * When true, the first and last points get no value labels while nothing is selected. Labels
     * on a selected point are unaffected.
     */
    public boolean hideEndLabels = false;

    /** the points in pair data */
    public List<PointPair> pairData = null;

    /** Whether the chart is a pair mode. When in pair mode, the triangle will be used as default */
    public boolean pairMode;

    /** Whether connect points time series line */
    public boolean connectLine;

    /**
     * Every constructor ends in initViews, so the bound colors and dimensions are set before the
     * first draw.
     */
    public TimeSeriesChartView(Context context) {
        super(context);
        initViews();
    }

    public TimeSeriesChartView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    public TimeSeriesChartView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initViews();
    }

    /**
     * Scans every point for the smallest and largest time and stores them as xStart and xEnd.
     * Reference lines are not considered here, unlike in getYWindow.
     */
    private void getXWindow() {
        double xHigh = Double.NEGATIVE_INFINITY;
        double xLow = Double.POSITIVE_INFINITY;

        for (Point point : points) {
            xHigh = Math.max(xHigh, point.time);
            xLow = Math.min(xLow, point.time);
        }
        xStart = (int) xLow;
        xEnd = (int) xHigh;
    }

    /**
     * The top of the window comes from each point value and each line's values, the bottom from
     * value, or from secondValue in pair mode. In pair mode every point must be a PointPair or the
     * cast fails. A horizontal line adds its value; a segment adds both of its end values.
     */
    private void getYWindow() {
        double yHigh = Double.NEGATIVE_INFINITY;
        double yLow = Double.POSITIVE_INFINITY;

        for (Point point : points) {
            yHigh = Math.max(yHigh, point.value);
            if (pairMode) {
                yLow = Math.min(yLow, ((PointPair) point).secondValue);
            } else {
                yLow = Math.min(yLow, point.value);
            }
        }
        if (this.lines != null) {
            for (Line line : this.lines) {
                if (line.startPoint == null || line.endPoint == null) {
                    yHigh = Math.max(yHigh, line.value);
                    yLow = Math.min(yLow, line.value);
                } else {
                    yHigh = Math.max(yHigh, Math.max(line.startPoint.value, line.endPoint.value));
                    yLow = Math.min(yLow, Math.min(line.startPoint.value, line.endPoint.value));
                }
            }
        }
        yMin = yLow;
        yMax = yHigh;
    }

    /** Returns the X offset of a point, relative to the current view's width. */
    public float xOf(Point point) {
        // Linear map of time into the graph area: with graphMarginX 20, canvas width 1000
        // (graphWidth 960) and a window from 0 to 100, time 50 gives 20 + 0.5 × 960 = 500.
        return graphMarginX + ((float) (point.time - xStart) / (float) xRange) * graphWidth;
    }

    /** Returns the Y offset of a point, relative to the current view's height. */
    public float yOf(Point point) {
        return valueToY(point.value);
    }

    /** Returns the Y offset for a value, relative to the current view's height. */
    public float valueToY(Double value) {
        // yMin maps to plotTop and yMax to plotTop minus plotHeight, because screen y grows
        // downward. With yMin 0, yRange 100, plotTop 500 and plotHeight 400, the value 25 gives
        // 500 − 0.25 × 400 = 400.
        return (float) (plotTop - ((value - yMin) / yRange) * plotHeight);
    }

    public void initViews() {
        // The view is both target and source, so the generated binding fills its @BindColor and
        // @BindDimen fields.
        ButterKnife.bind(this, this);

        axisPaint.setAntiAlias(true);
        pointPaint.setAntiAlias(true);
    }

    public void setAxisColor(int color) {
        axisColor = color;
        invalidate();
    }

    public void setCenterLabel(String label) {
        centerLabel = label;
        invalidate();
    }

    public void setStartLabel(String label) {
        startLabel = label;
        invalidate();
    }

    public void setEndLabel(String label) {
        endLabel = label;
        invalidate();
    }

    /**
     * Switches to pair mode and keeps the same list in points and pairData, so index i in onDraw
     * reads the matching pair from both. Unlike setPoints, this does not sort the list.
     */
    public void setData(List<PointPair> points){
        this.pairMode = true;
        this.points = points;
        pairData = points;
        invalidate();
    }

    public void setPoints(List<Point> points, boolean connect) {
        this.pairMode = false;
        this.connectLine = connect;
        this.points = points;
        // Sorts the caller's list in place. The connecting path and the first-and-last labels in
        // onDraw follow this list order.
        Collections.sort(points, PointTimeComparator.INSTANCE);
        invalidate();
    }

    public void setLines(List<Line> lines) {
        this.lines = lines;
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setSelectionColor(int color) {
        invalidate();
    }

    public void setPlaceholder(String text) {
        placeholder = text;
    }

    public void setShowDateLabels(boolean show) {
        showDateLabels = show;
        invalidate();
    }

    public void setHideBothEndLabels(boolean hideEndLabels) {
        this.hideEndLabels = hideEndLabels;
        invalidate();
    }

    /**
     * Setting either end of an axis window turns off the automatic window for that whole axis, so
     * the other end keeps whatever value it last had.
     */
    public void setXStartWindow(long xStart) {
        this.xStart = xStart;
        this.autoXWindow = false;
        invalidate();
    }

    public void setYStartWindow(long yMin) {
        this.yMin = yMin;
        this.autoYWindow = false;
        invalidate();
    }

    public void setYEndWindow(int yMax) {
        this.yMax = yMax;
        this.autoYWindow = false;
        invalidate();
    }

    public void setXEndWindow(long xEnd) {
        this.xEnd = xEnd;
        this.autoXWindow = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rebuilds the accessibility description on every frame, with one line per point giving
        // its value and a "MMMM d" date.
        if (points != null && !points.isEmpty()) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM d", Locale.getDefault());
            StringBuilder contentDescBuilder = new StringBuilder("Graph Data:\n");
            for (int i = 0; i < points.size(); i++) {
                Point point = points.get(i);
                contentDescBuilder.append(String.format(Locale.getDefault(), "Data point %d: %s at %s.\n",
                    i + 1,
                    point.value,
                    simpleDateFormat.format(new Date(point.time*1000))));
            }
            setContentDescription(contentDescBuilder.toString());
        } else {
            setContentDescription("No Data");
        }
        // Automatic windows are recomputed on every draw, so new data is picked up without
        // resetting anything.
        if (autoYWindow) {
            getYWindow();
        }
        if (autoXWindow) {
            getXWindow();
        }
        // Guards xOf and valueToY against dividing by zero. A single point, or equal times, give
        // an x range of 1. The y range never drops below 1, so values 5 and 5.4 span one unit
        // rather than 0.4.
        xRange = xEnd - xStart == 0 ? 1 : xEnd - xStart;
        yRange = Math.max(yMax - yMin, 1);
        final float width = canvas.getWidth();

        axisPaint.setStrokeWidth(1);
        axisPaint.setTextAlign(Paint.Align.CENTER);
        axisPaint.setTextSize(textSize);

        // draw placeholder as text
        if (points.isEmpty() && placeholder != null) {
            // With no points and a placeholder, only the centered text is drawn. With no points
            // and no placeholder, drawing goes on with an empty series.
            canvas.drawText(placeholder, width / 2, canvas.getHeight() / 2, axisPaint);
            return;
        }

        pointPaint.setColor(lineColor);
        pointPaint.setTextSize(textSize);
        pointPaint.setTextAlign(Paint.Align.CENTER);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(1);
        // These layout fields are what xOf, yOf and valueToY read, and touch handling reuses
        // graphWidth from the last draw.
        graphWidth = width - graphMarginX * 2;

        // Reserves a band of textSize plus two line widths under the axis for the date labels. For
        // example, height 400, textSize 30 and lineWidth 4 give axisY 362, and the date baselines
        // sit at 392.
        axisY = canvas.getHeight() - textSize - lineWidth * 2;
        // Leaves room above the highest value for the selected-value text at baseline textSize.
        // With graphMarginY 20 and the numbers above this is 280, and since plotTop is 338, yMax
        // lands at y 58, which is graphMarginY plus textSize plus two line widths.
        plotHeight = axisY - graphMarginY * 2 - textSize - lineWidth * 3;

        // Draw horizontal line at the bottom.
        axisPaint.setColor(axisColor);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(lineWidth);
        canvas.drawLine(0, axisY, width, axisY, axisPaint);

        labelY = canvas.getHeight() - lineWidth * 2;

        axisPaint.setStrokeWidth(1);
        axisPaint.setTextSize(axisTextSize);
        axisPaint.setStyle(Paint.Style.FILL);

        if (startLabel == null) {
            // The formatted text is stored in the field, so later draws reuse it rather than
            // recomputing it from xStart.
            startLabel = dateFormatter.print(TimeUnit.SECONDS.toMillis(xStart));
        }
        if (startLabel != null) {
            axisPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(startLabel, 0, labelY, axisPaint);
        }

        if (centerLabel == null) {
            // Midpoint of the window, halving each end before adding so that the sum cannot
            // overflow a long.
            centerLabel =
                    dateFormatter.print(
                            TimeUnit.SECONDS.toMillis(
                                    ((xStart / 2) + (xEnd / 2))));
        }
        if (centerLabel != null) {
            axisPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerLabel, width / 2, labelY, axisPaint);
        }

        if (endLabel == null) {
            endLabel = dateFormatter.print(TimeUnit.SECONDS.toMillis(xEnd));
        }
        if (endLabel != null) {
            axisPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(endLabel, width, labelY, axisPaint);
        }

        // plotTop must be set before the reference lines and points below call valueToY. It sits
        // graphMarginY plus one line width above the axis, and that is where yMin is drawn.
        plotTop = axisY - graphMarginY - lineWidth;

        // draw lines
        if (this.lines != null) {
            for (Line line : this.lines) {
                float startX = 0;
                float startY;
                float stopX;
                float stopY;
                if (line.startPoint == null || line.endPoint == null) {
                    startY = valueToY(line.value);
                    stopX = width;
                    stopY = startY;
                } else {// draw the line between its two points
                    startX = xOf(line.startPoint);
                    startY = yOf(line.startPoint);
                    stopX = xOf(line.endPoint);
                    stopY = yOf(line.endPoint);
                }
                axisPaint.setColor(line.color);
                axisPaint.setStrokeWidth(1);
                axisPaint.setStyle(Paint.Style.FILL);
                axisPaint.setTextAlign(Paint.Align.LEFT);
                // Lines listed in labeledLines get their label under the line instead of above it.
                // The label starts 30 px left of the line start, clamped to the left edge.
                boolean isLabeled = false;
                for (Line labeledLine: this.labeledLines) {
                    if (labeledLine == line) {
                        canvas.drawText(line.label, Math.max(startX - 30, 0), startY + lineWidth * 2 + 30, axisPaint);
                        isLabeled = true;
                    }
                }
                if (!isLabeled) {
                    canvas.drawText(line.label, Math.max(startX - 30, 0), startY - lineWidth * 2, axisPaint);
                }
                axisPaint.setStyle(Paint.Style.STROKE);
                axisPaint.setStrokeWidth(lineWidth);
                if (line.pathEffect != null) {
                    axisPaint.setPathEffect(line.pathEffect);
                }
                Path lastPath = new Path();
                lastPath.moveTo(startX, startY);
                lastPath.lineTo(stopX, stopY);
                canvas.drawPath(lastPath, axisPaint);
                // Swapping in a plain PathEffect after each line keeps a dashed style from
                // carrying over to later lines and to the point markers.
                axisPaint.setPathEffect(new PathEffect());
            }
        }

        // Points and their labels use the larger textSize again after the smaller axis text.
        axisPaint.setTextSize(textSize);
        axisPaint.setStyle(Paint.Style.FILL);

        // draw points
        linePath.reset();

        // A single pass draws the markers and labels and, in connected mode, extends linePath
        // point by point. The path itself is stroked after the loop.
        for (int i = 0; i < points.size(); i++) {
            final Point point = points.get(i);
            float x;
            float y;
            axisPaint.setColor(point.color);
            x = xOf(point);
            y = yOf(point);
            float spotValueY = 0;
            if (!pairMode) {// single value mode
                if(!connectLine) {// draw circle only
                    canvas.drawCircle(x, y, lineWidth*2, axisPaint);
                }
                else if (i == 0) {
                    if (selectedIndex < 0) {
                        canvas.drawCircle(x, y, lineWidth*2, axisPaint);
                    }
                    linePath.moveTo(x, y);
                } else if (i == points.size()-1) {
                    if (selectedIndex < 0) {
                        canvas.drawCircle(x, y, lineWidth*2, axisPaint);
                    }
                    linePath.lineTo(x, y);
                } else {
                    linePath.lineTo(x, y);
                }
            } else {// pair value mode
                // draw 2 triangles for the pair values.
                List<Path> triangles = new ArrayList<>();
                axisPaint.setStyle(Paint.Style.FILL);
                // The value gets a downward-pointing triangle whose tip is on the value, with its
                // base twice halfTriangleSize above. secondValue gets an upward-pointing triangle
                // centered on its own y.
                Path triangle = new Path();
                triangle.moveTo(x, y);
                triangle.lineTo(x-halfTriangleSize, y-halfTriangleSize*2);
                triangle.lineTo(x+halfTriangleSize, y-halfTriangleSize*2);
                triangle.lineTo(x, y);
                triangles.add(triangle);
                spotValueY = valueToY(pairData.get(i).secondValue);

                Path triangleRev = new Path();
                triangleRev.moveTo(x, spotValueY-halfTriangleSize);
                triangleRev.lineTo(x-halfTriangleSize, spotValueY+halfTriangleSize);
                triangleRev.lineTo(x+halfTriangleSize, spotValueY+halfTriangleSize);
                triangleRev.lineTo(x, spotValueY-halfTriangleSize);
                triangles.add(triangleRev);
                for (Path trianglePath : triangles) {
                    canvas.drawPath(trianglePath, axisPaint);
                }
            }

            // label the currently selected value and draw a vertical line through it
            if (selectedIndex == i) {
                // draw the vertical line
                axisPaint.setStrokeWidth(lineWidth);
                axisPaint.setStyle(Paint.Style.STROKE);
                axisPaint.setColor(point.color);
                // The marker runs from one line width above the axis (plotTop plus graphMarginY)
                // up to just under the value text at baseline textSize.
                canvas.drawLine(x, plotTop + graphMarginY, x, textSize + lineWidth * 2, axisPaint);
                axisPaint.setStrokeWidth(1);
                axisPaint.setStyle(Paint.Style.FILL);

                if (pairMode) {
                    final String text = GeneralUtils.roundToScale(point.value, 1).toPlainString() + "/"
                            + GeneralUtils.roundToScale(((PointPair) point).secondValue, 1).toPlainString();
                    // Moves the text left when its width past x would cross the right edge of the
                    // graph area, and right when half its width before x would cross the left
                    // margin.
                    if (axisPaint.measureText(text) + x > graphWidth + graphMarginX) {
                        // keep the text inside the right edge
                        canvas.drawText(text, x - 10, textSize, axisPaint);
                    } else if (x - axisPaint.measureText(text)/2 < graphMarginX) {
                        canvas.drawText(text, x + 5, textSize, axisPaint);
                    } else {
                        canvas.drawText(text, x, textSize, axisPaint);
                    }
                }else {
                    if (connectLine) {
                        canvas.drawCircle(x, y, lineWidth*2, axisPaint);
                    }
                    final String text = GeneralUtils.roundToScale(point.value, 1).toPlainString();
                    Rect bounds = new Rect();
                    axisPaint.getTextBounds(text, 0, text.length(), bounds);
                    // The value sits at baseline textSize, offset by half its measured width: to
                    // the right of the marker when connected, to the left otherwise. A 40 px wide
                    // text at x 200 lands at 220 or at 180.
                    int textWidth = bounds.width();
                    if (!connectLine) {
                        textWidth = -textWidth;
                    }
                    canvas.drawText(text, textWidth / 2 + x, textSize, axisPaint);
                }
                // when there is value label near the selected point, also add a label for the line at the same time.
                if (this.lines != null) {
                    // A line is marked for a below-the-line label when its usual label baseline is
                    // within 40 px of the value-text baseline and the point lies within 80 px of
                    // the left edge, where line labels start. Lines are drawn before points, so
                    // this takes effect on the next draw.
                    for (Line line : this.lines) {
                        float labelYValue = valueToY(line.value);
                        if ((textSize < labelYValue-lineWidth*2+40 && textSize > labelYValue-lineWidth*2-40)
                            && x < 80 && !this.labeledLines.contains(line)) {
                            this.labeledLines.add(line);
                        }
                    }
                }
            } else if (selectedIndex < 0
                    && (i == 0 || i == points.size() - 1)
                    && !hideEndLabels) {
                // label the first and last values
                if (pairMode) {
                    // In pair mode, secondValue is labeled below its triangle and value above its
                    // own, each shifted by two line widths plus a fixed pixel offset.
                    String text = GeneralUtils.roundToScale(((PointPair) point).secondValue, 1).toPlainString();
                    canvas.drawText(text, x, spotValueY - lineWidth * 2 + 70, axisPaint);
                    text = GeneralUtils.roundToScale(point.value, 1).toPlainString();
                    canvas.drawText(text, x, y - lineWidth * 2 - 30, axisPaint);
                } else {
                    if (connectLine){// calculate angle, if too sharp, resolve by flip label position
                        if (points.size() > 1) {
                            // compare the first with second and the last with secondLast.
                            if (i == 0) {
                                // The label moves below the first point when the segment to the
                                // second point climbs more steeply than 40 degrees on screen. For
                                // example, a next point 50 px right and 60 px higher gives
                                // atan(60/50) ≈ 50°, so the label goes below.
                                Point nextPoint = points.get(1);
                                float nextX = xOf(nextPoint);
                                float nextY = yOf(nextPoint);
                                // angle when label on top
                                double label_top_angle = Math.atan((y-nextY)/(nextX-x))*180/Math.PI;
                                if (label_top_angle > 40) {// label goes below the points
                                    canvas.drawText(GeneralUtils.roundToScale(point.value, 1).toPlainString(), x, y - lineWidth * 2 + 60, axisPaint);
                                }else {
                                    canvas.drawText(GeneralUtils.roundToScale(point.value, 1).toPlainString(), x, y - lineWidth * 2 - 15, axisPaint);
                                }
                            } else if (i == points.size() - 1) {
                                // For the last point the neighbor lies to the left, so the sign
                                // flips. A segment dropping into the last point from 30 px left
                                // and 60 px higher gives atan(60/−30) ≈ −63°, which is below −40,
                                // so the label goes below.
                                Point secondLast = points.get(points.size() - 2);
                                float secondLastX = xOf(secondLast);
                                float secondLastY = yOf(secondLast);
                                double label_top_angle = Math.atan((y-secondLastY)/(secondLastX-x))*180/Math.PI;
                                if (label_top_angle < -40) {// label goes below the points
                                    canvas.drawText(GeneralUtils.roundToScale(point.value, 1).toPlainString(), x, y - lineWidth * 2 + 60, axisPaint);
                                }else {
                                    canvas.drawText(GeneralUtils.roundToScale(point.value, 1).toPlainString(), x, y - lineWidth * 2 - 15, axisPaint);
                                }
                            }
                        }else {// there is only one point, just label on top without any concern
                            canvas.drawText(GeneralUtils.roundToScale(point.value, 1).toPlainString(), x, y - lineWidth * 2 - 15, axisPaint);
                        }
                    }else {// normal text point
                        canvas.drawText(GeneralUtils.roundToScale(point.value, 1).toPlainString(), x - 15, y - lineWidth * 2 - 15, axisPaint);
                    }
                }
            }
        }
        // The connecting path is stroked once after all points, in the color axisPaint last
        // received, which is the last point's color.
        if (connectLine) {
            // draw line
            axisPaint.setStrokeWidth(lineWidth);
            axisPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(linePath, axisPaint);
        }
    }

    /**
     * Down and move select the point whose x is nearest the touch, using the layout from the last
     * draw. Any other action, such as up or cancel, clears the selection. Redraws and returns true
     * only when the selection changed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int oldSelectedIndex = selectedIndex;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking the gesture while the finger drags along
                // the chart.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A local float copy of the window width, with the same 1-for-0 guard as onDraw,
                // so the time difference is divided as a float.
                float xRange = xEnd - xStart == 0 ? 1 : xEnd - xStart;
                float minDistance = Float.MAX_VALUE;
                float distance;

                for (int i = 0; i < points.size(); i++) {
                    float x = graphMarginX + ((points.get(i).time - xStart) / xRange) * graphWidth;
                    distance = Math.abs(event.getX() - x);
                    // The strict comparison keeps the earlier index when two points are equally
                    // close.
                    if (distance < minDistance) {
                        minDistance = distance;
                        selectedIndex = i;
                    }
                }

                break;

            default:
                selectedIndex = -1;
                break;
        }

        if (oldSelectedIndex != selectedIndex) {
            invalidate();
            return true;
        } else {
            return false;
        }
    }
}
