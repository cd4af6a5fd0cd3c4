/*
 * Turns each URLSpan in a LarkTextView's Spannable text into a CustomTabsURLSpan with the same URL
 * and range, so link clicks go through CustomTabsURLSpan.onClick. The view's text is changed in
 * place and returned. The source argument is returned unchanged for any other view or
 * non-Spannable text. One shared instance is exposed for views to use.
 */
package com.fenmero.meadowlark2.utility.chrome;

import android.graphics.Rect;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.TransformationMethod;
import android.text.style.URLSpan;
import android.view.View;

import com.fenmero.meadowlark2.larkBasics.LarkTextView;

// Replaces the URLSpans of a LarkTextView's spannable text with CustomTabsURLSpans.

public class LinkTransformationMethod implements TransformationMethod {

    public static final LinkTransformationMethod instance = new LinkTransformationMethod();

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (!(view instanceof LarkTextView)) {
            return source;
        }

        LarkTextView textView = (LarkTextView) view;
        // The view's current text is read rather than the source argument, so spans are swapped on
        // whatever the view already holds.
        if (textView.getText() == null || !(textView.getText() instanceof Spannable)) {
            return source;
        }
        Spannable text = (Spannable) textView.getText();
        int textLength = textView.length();
        // getSpans also matches CustomTabsURLSpans because they extend URLSpan, so a repeated
        // transformation swaps them again for fresh ones with the same URL.
        for (URLSpan span : text.getSpans(0, textLength, URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            String url = span.getURL();
            // Start and end are read before removal because a removed span no longer has a
            // position in the text.
            text.removeSpan(span);
            //swapping out the default url impl with our own that uses chrome tabs
            text.setSpan(new CustomTabsURLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The mutated view text is returned, not source, even when source was a different
        // CharSequence.
        return text;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
                               Rect previouslyFocusedRect) {
        //needed to fulfill interface contract
    }

}
