/*
 * Forwards a click to the editor's question input through performClick, so that view's own click
 * handling runs as if it had been tapped.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.EventEditorActivity;

public final class QuestionInputClickListener implements View.OnClickListener {
    public final EventEditorActivity activity;

    public QuestionInputClickListener(EventEditorActivity eventEditorActivity) {
        this.activity = eventEditorActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.questionInput.performClick();
    }
}
