/*
 * Draws a bar chart from an Attachment.VerticalBarChart: a bottom axis, one bar per entry in
 * equal-width slots, a value text above each bar, a title under the axis, and an optional dashed
 * horizontal reference line with a label. Each bar's height is its value times the plot height, so
 * values from 0 to 1 span the plot. onDraw reads chart directly, so it must be set before the
 * first draw.
 */
package com.fenmero.meadowlark2.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Attachment;

/**
 * the widget to show the vertical bar chart.
 */
public class VerticalBarChartView extends View {

    public final Paint paint = new Paint();
    public final Path linePath = new Path();
    public Attachment.VerticalBarChart chart;
    public DashPathEffect dashEffect;

    @BindColor(android.R.color.black) public int defaultColor;

    /**
     * Binds resources before storing chart, so the sizes and the default color are ready on the
     * first draw.
     */
    public VerticalBarChartView(Context context, Attachment.VerticalBarChart chart) {
        super(context);
        initView();
        this.chart = chart;
    }

    @BindDimen(R.dimen.text_size_medium)
    public float textSize;
    @BindDimen(R.dimen.chart_line_width)
    public float lineWidth;

    public VerticalBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        ButterKnife.bind(this, this);
        // The dash pattern is built once from the dot and gap dimensions and is applied only to
        // the reference line.
        dashEffect = new DashPathEffect(new float[] { getResources().getDimension(R.dimen.chart_line_dot),
                getResources().getDimension(R.dimen.chart_line_space) }, 0);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final float width = canvas.getWidth();
        float axisY = canvas.getHeight() - textSize - lineWidth * 2;

        float plotTop = axisY - textSize - lineWidth * 3;

        final float height = plotTop;

        paint.setColor(defaultColor);
        // Draw horizontal line at the bottom.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(0, axisY, width, axisY, paint);

        final float axisTop = axisY - lineWidth;
        final float textTop = canvas.getHeight() - lineWidth * 2;
        // Each bar is centered in an equal slot. Width 600 with 3 bars gives slots of 200, centers
        // at 100, 300 and 500, and a half-width of about 66.6, so each bar fills two thirds of its
        // slot.
        final float gapWidth = width / chart.getBars().size();
        final float halfGap = gapWidth / 2;
        float barWidth = halfGap * 0.666F;

        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);

        int i = 0;
        for (Attachment.Bar bar : chart.getBars()) {
            float startX = i * gapWidth + halfGap;

            paint.setColor(bar.getColor().get(getContext()));
            // A value of 1 reaches textSize plus two line widths below the top of the view, which
            // leaves room for the value text drawn two line widths above the bar.
            final float barTop = axisTop - bar.getValue() * height;
            canvas.drawRect(startX - barWidth, barTop, startX + barWidth, axisTop, paint);
            paint.setColor(bar.getText().getColor().get(getContext()));
            canvas.drawText(bar.getText().getText(), startX, barTop - lineWidth * 2, paint);
            paint.setColor(bar.getTitle().getColor().get(getContext()));
            canvas.drawText(bar.getTitle().getText(), startX, textTop, paint);
            i++;
        }

        Attachment.BarChartLine line = chart.getLine();
        if (line != null) {
            // draw the line for bar chart.
            final float lineY = height * (1f - line.getValue()) + textSize;
            final float labelY = lineY + lineWidth * 2;
            paint.setTextAlign(Paint.Align.LEFT);
            if (chart.getLine().getColor() != null) {
                paint.setColor(chart.getLine().getColor().get(getContext()));
            }
            else {
                paint.setColor(defaultColor);
            }
            // The label baseline falls on lineY itself, because labelY adds the two line widths
            // that are subtracted here.
            canvas.drawText(line.getText(), 0, labelY - lineWidth * 2, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setPathEffect(dashEffect);
            linePath.reset();
            linePath.moveTo(0, lineY);
            linePath.lineTo(width, lineY);
            canvas.drawPath(linePath, paint);
            // Clearing the dash keeps the axis and bars of the next frame solid.
            paint.setPathEffect(null);
        }
    }
}
