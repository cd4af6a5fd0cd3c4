package com.fenmero.meadowlark2.view;

import android.graphics.drawable.TransitionDrawable;
import android.widget.RadioGroup;

/**
 * Internal listener that animates the check change before forwarding it to the listener set on the
 * group.
 */
public class TransitionCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final SegmentedGroup group;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Reverse the transition of the button so that we get a nice transition.
        TransitionDrawable currentTransition = this.group.transitions.get(checkedId);
        if(currentTransition != null) {
            currentTransition.reverseTransition(200);
        }

        // Save a reference to a transition drawable - if exists.
        if(this.group.checkedId != 0) {
            // The previously checked button animates back over the same 200 ms, provided a
            // transition is still stored for it.
            TransitionDrawable lastTransition = this.group.transitions.get(this.group.checkedId);
            if(lastTransition != null) {
                lastTransition.reverseTransition(200);
            }
        }

        // Save a reference to the current checked ID.
        this.group.checkedId = checkedId;

        // Trigger listener (if we have one)
        if (this.group.checkedChangeListener != null) {
            // Forwards the original group and id unchanged.
            this.group.checkedChangeListener.onCheckedChanged(group, checkedId);
        }
    }

    public TransitionCheckedChangeListener(SegmentedGroup group) {
        this.group = group;
    }
}
