/*
 * Draws labeled horizontal bars, one row per bar, from an Attachment.HorizontalBarChart. The
 * two-argument constructor lays out each bar's title and value text once, into StaticLayouts kept
 * in two lists indexed like the bars. onDraw then splits the height into equal rows. In each row
 * it draws the title left of a vertical divider, the bar to the right of it, and the value text
 * just past the bar's end.
 */
package com.fenmero.meadowlark2.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Attachment;

import java.util.ArrayList;
import java.util.List;

public class HorizontalBarChartView extends View {

  @BindColor(android.R.color.black) public int defaultColor;

  @BindDimen(R.dimen.chart_label_width) public int labelWidth;
  @BindDimen(R.dimen.chart_line_width) public float lineWidth;
  @BindDimen(R.dimen.text_size_medium) public float textSize;

  public final Paint paint = new Paint();
  public final List<StaticLayout> labelLayouts = new ArrayList<>();
  public final List<StaticLayout> valueLayouts = new ArrayList<>();

  public Attachment.HorizontalBarChart bars;

  public HorizontalBarChartView(Context context, Attachment.HorizontalBarChart bars) {
    super(context);

    // Must run before textSize is read below, since it fills the bound color and dimensions.
    ButterKnife.bind(this, this);

    paint.setAntiAlias(true);

    TextPaint textPaint = new TextPaint();
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(textSize);
    textPaint.setStrokeWidth(1);

    this.bars = bars;
    for (Attachment.Bar bar : bars.getBars()) {
      int color = defaultColor;
      if (bar.getTitle().getColor() != null) {
        color = bar.getTitle().getColor().get(context);
      }
      // A fresh copy per layout, because each StaticLayout keeps the paint it was given;
      // recoloring one shared paint would recolor the earlier layouts too.
      textPaint = new TextPaint(textPaint);
      textPaint.setColor(color);
      labelLayouts.add(
          new StaticLayout(
              bar.getTitle().getText(),
              textPaint,
              labelWidth,
              Layout.Alignment.ALIGN_CENTER,
              1,
              0,
              false));

      color = defaultColor;
      if (bar.getText().getColor() != null) {
        color = bar.getText().getColor().get(context);
      }
      textPaint = new TextPaint(textPaint);
      textPaint.setColor(color);
      valueLayouts.add(
          new StaticLayout(
              bar.getText().getText(),
              textPaint,
              labelWidth,
              Layout.Alignment.ALIGN_CENTER,
              1,
              0,
              false));
    }
  }

  public HorizontalBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    ButterKnife.bind(this, this);

    paint.setAntiAlias(true);
  }

  @Override
  public void onDraw(Canvas canvas) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(defaultColor);
    paint.setStrokeWidth(lineWidth);
    canvas.drawLine(labelWidth, 0, labelWidth, canvas.getHeight(), paint);

    // Both operands are int, so the division truncates before widening: a height of 100 with 3
    // bars gives a rowHeight of 33. At least one bar is needed, or this divides by zero.
    float rowHeight = canvas.getHeight() / bars.getBars().size();
    // The bar fills two thirds of the row, centered: a rowHeight of 33 gives a barHeight of about
    // 22 and a barTop of about 5.5.
    float barHeight = rowHeight * 0.666f;
    float barTop = (rowHeight - barHeight) / 2f;
    float barBottom = barTop + barHeight;
    float barLeft = labelWidth + lineWidth;

    // labelWidth is also kept free on the right, for the value text drawn past the bar's end.
    float maxWidth = canvas.getWidth() - barLeft - labelWidth;

    paint.setStyle(Paint.Style.FILL);

    List<Attachment.Bar> bars = this.bars.getBars();
    for (int index = 0; index < bars.size(); index++) {
      Attachment.Bar bar = bars.get(index);
      // save and restore keep this centering shift out of the row translation that follows.
      canvas.save();
      StaticLayout labelLayout = labelLayouts.get(index);
      canvas.translate(0, (rowHeight - labelLayout.getHeight()) / 2f);
      labelLayout.draw(canvas);
      canvas.restore();

      canvas.save();
      // The bar's value scales the available width, so 0.5 with a maxWidth of 400 gives a 200 px
      // bar.
      float barWidth = bar.getValue() * maxWidth;
      StaticLayout valueLayout = valueLayouts.get(index);
      float barRight = barLeft + barWidth;
      canvas.translate(barRight, (rowHeight - valueLayout.getHeight()) / 2f);
      valueLayout.draw(canvas);
      canvas.restore();

      paint.setColor(bar.getColor().get(getContext()));
      canvas.drawRect(barLeft, barTop, barRight, barBottom, paint);
      // Move down to the next row; not undone, so rows accumulate.
      canvas.translate(0, rowHeight);
    }
  }
}
