/*
 * Shows a fixed suffix string, such as a unit, after the typed text of an EditText by attaching a
 * custom drawable in the end compound-drawable slot. The constructor reads the suffix and its
 * colour from styled attributes into a shared TextPaint. Each onDraw records the first line's
 * baseline before the superclass draws, because the drawable is drawn inside that call and reads
 * the stored baseline. setSuffix swaps the text, may set a spoken hint, and re-attaches the
 * drawable so the field lays out again for the new width.
 */
package com.fenmero.meadowlark2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;

import app.util.StringHelpers;

public class SuffixEditText extends AppCompatEditText {
    public final TextPaint textPaint = new TextPaint();
    public final TextDrawable suffixDrawable = new TextDrawable();

    public SuffixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.LEFT);

        // attr
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SuffixEditText, 0, 0);
        try {
            // Index 0 of the SuffixEditText styleable gives the suffix text; an absent attribute
            // yields null, which TextDrawable.setText turns into an empty string.
            suffixDrawable.setText(a.getString(0));
            // Index 1 colours the suffix; without it the suffix uses the text colour the field has
            // at construction time.
            textPaint.setColor(a.getColor(1, getCurrentTextColor()));
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            a.recycle();
        }

        // attach drawable
        setCompoundDrawablesRelative(null, null, suffixDrawable, null);

        addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start, int c, int a) { }
            public void onTextChanged(CharSequence s, int start, int b, int c) { }
        });
    }

    public int lineBaseline;
    public final Rect lineBounds = new Rect();
    @Override public void onDraw(Canvas canvas) {
        lineBaseline = getLineBounds(0, lineBounds);
        super.onDraw(canvas);
    }

    /**
     * Inner, non-static, so it can read the outer lineBaseline, textPaint and getTextSize.
     */
    public class TextDrawable extends Drawable {
        public String text = "";

        public void setText(String text) {
            this.text = text == null ? "" : text;
            // Bounds equal the measured text width and the text size, so the TextView reserves
            // exactly that much room beside the input.
            setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
            invalidateSelf();
        }

        @Override public void draw(Canvas canvas) {
            canvas.drawText(
                    text,
                    0,
                    lineBaseline + canvas.getClipBounds().top,
                    textPaint);
        }

        @Override public void setAlpha(int i) { }
        @Override public void setColorFilter(ColorFilter colorFilter) { }
        @Override public int getOpacity() { return 1; }
        @Override public int getIntrinsicWidth() { return (int) textPaint.measureText(text); }
        @Override public int getIntrinsicHeight() { return (int) getTextSize(); }
    }

    public void setSuffix(String unit) {
        suffixDrawable.setText(unit);
        // The hint changes only when touch exploration is on and the unit is a key of
        // unitAbbreviations, e.g. "Type to edit " followed by the unit's mapped spoken form;
        // otherwise the existing hint is kept.
        if (AccessibilityUtils.isTouchExplorationOn(getContext())) {
            if (AccessibilityUtils.unitAbbreviations.containsKey(unit)) {
                setHint(StringHelpers.newBuilderWith("Type to edit ")
                            .append(AccessibilityUtils.unitAbbreviations.containsKey(unit)
                                    ? AccessibilityUtils.unitAbbreviations.get(unit) : unit)
                            .toString());
            }
        }

        // Re-attaching makes the TextView read the new bounds and relayout for the new suffix
        // width.
        setCompoundDrawablesRelative(null, null, suffixDrawable, null);
    }

    @Override public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        // update text paint
        if (textPaint != null) {
            textPaint.setTypeface(tf);
        }
        // prompt redraw
        postInvalidate();
    }
}
