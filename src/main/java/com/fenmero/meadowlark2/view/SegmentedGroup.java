/*
 * Styles a radio group as a row or column of joined segment buttons. updateButtonStyles, run after
 * inflation and on each tint change, gives every child a text colour list and a state drawable
 * whose corners LayoutSelector picks by position, stores each button's TransitionDrawable by id,
 * and installs a TransitionCheckedChangeListener that animates those transitions and then forwards
 * to checkedChangeListener. Every child must be a RadioButton, and buttons need distinct ids for
 * the transitions map to find them.
 */
package com.fenmero.meadowlark2.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenmero.meadowlark2.R;

import java.util.HashMap;

public class SegmentedGroup extends RadioGroup {

    public Resources resources;
    public LayoutSelector layoutSelector;

    /**
     * Text colour of the checked segment; the styled attribute replaces this starting value,
     * falling back to white.
     */
    public int checkedTextColor = 0xffffffff;
    public int primaryColor;
    public int backgroundColor;
    public int strokeWidth;
    public Float cornerRadius;
    /**
     * Rebuilt by each updateButtonStyles call and read by TransitionCheckedChangeListener; null
     * until the first call.
     */
    public HashMap<Integer, TransitionDrawable> transitions;
    public OnCheckedChangeListener checkedChangeListener;
    /**
     * Id last seen checked, used by TransitionCheckedChangeListener to animate the old button
     * back; 0 means none yet.
     */
    public int checkedId;

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = getResources();
        primaryColor = resources.getColor(R.color.primary);
        backgroundColor = resources.getColor(R.color.background_light);
        strokeWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
        cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);

        // The values read above are only fallbacks; each styled attribute present replaces them,
        // except the background, which always comes from the resource.
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.SegmentedGroup,
                0, 0);
        try {
            strokeWidth = (int) attributes.getDimension(R.styleable.SegmentedGroup_sc_border_width,
                    getResources().getDimension(R.dimen.radio_button_stroke_border));
            cornerRadius = attributes.getDimension(R.styleable.SegmentedGroup_sc_corner_radius,
                    getResources().getDimension(R.dimen.radio_button_conner_radius));
            primaryColor = attributes.getColor(R.styleable.SegmentedGroup_sc_tint_color,
                    getResources().getColor(R.color.primary));
            checkedTextColor = attributes.getColor(R.styleable.SegmentedGroup_sc_checked_text_color,
                    getResources().getColor(android.R.color.white));
            backgroundColor =
                    getResources().getColor(R.color.background_light);
        } finally {
            attributes.recycle();
        }
        // Built after the attributes are read so it uses the final corner radius; later changes to
        // cornerRadius do not reach it.
        layoutSelector = new LayoutSelector(cornerRadius);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML exist only from this point, so styling earlier would find no
        // buttons.
        updateButtonStyles();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Drops the removed button's transition so the listener no longer animates it.
        transitions.remove(child.getId());
    }

    @Override
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        // The listener is only stored; the group keeps its own TransitionCheckedChangeListener
        // installed through super, which calls this one after running the transitions.
        checkedChangeListener = listener;
    }

    public void setTintColor(int tintColor){
        primaryColor = tintColor;
        updateButtonStyles();
    }

    /**
     * Changes the corners and the colors.
     */
    public void updateButtonStyles(){
        // Change the style of the buttons to match our liking.
        transitions = new HashMap<>();
        // Each pass starts a new map, and buttons added since the last call stay unstyled until
        // this runs again.
        final int max = super.getChildCount();

        for (int index = 0; index < max; ++index){

            // Get a reference for the button.
            Button radioButton = (Button) getChildAt(index);

            // Set the style of the text.
            ColorStateList colorStates = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked},
                            new int[]{android.R.attr.state_checked}
                    }, new int[]{primaryColor, checkedTextColor}
            );

            radioButton.setTextColor(colorStates);

            // Save a reference to the drawable for checked.
            Drawable checkedDrawable = resources.getDrawable(R.drawable.radio_checked).mutate();

            // Save a reference to the drawable for unchecked.
            Drawable uncheckedDrawable = resources.getDrawable(R.drawable.radio_unchecked).mutate();

            // Set the color and the stroke for checked state.
            GradientDrawable checked = (GradientDrawable) checkedDrawable;
            checked.setColor(primaryColor);
            checked.setStroke(strokeWidth, primaryColor);

            // Set the color and the stroke for unchecked state.
            GradientDrawable unchecked = (GradientDrawable) uncheckedDrawable;
            unchecked.setStroke(strokeWidth, primaryColor);
            unchecked.setColor(backgroundColor);

            // Set the corners for the all unchecked and all checked states.
            LayoutSelector layoutSelector = this.layoutSelector;
            checked.setCornerRadii(layoutSelector.getCornerRadii(radioButton));
            unchecked.setCornerRadii(layoutSelector.getCornerRadii(radioButton));

            // Set the drawable for press state
            GradientDrawable pressedDrawable = (GradientDrawable) resources.getDrawable(R.drawable.radio_unchecked).mutate();
            pressedDrawable.setStroke(strokeWidth, primaryColor);
            pressedDrawable.setColor(backgroundColor);
            pressedDrawable.setCornerRadii(layoutSelector.getCornerRadii(radioButton));
            // This fill replaces the background colour set two lines up: the pressed layer is
            // primaryColor at alpha 50 of 255, about 20%, drawn over the unchecked drawable.
            pressedDrawable.setColor(Color.argb(50, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor)));

            // Setup for unchecked and pressed state
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{uncheckedDrawable, pressedDrawable});

            // Transition object for unchecked and checked state
            Drawable[] drawables = new Drawable[]{uncheckedDrawable, checkedDrawable};
            // Layer 0 is the unchecked look and layer 1 the checked one.
            TransitionDrawable transition = new TransitionDrawable(drawables);

            // If it is already checked then reverse the transition.
            if(((RadioButton) radioButton).isChecked()) {
                // A zero-length reverse on a fresh TransitionDrawable jumps straight to layer 1,
                // so a button already checked starts in its checked look.
                transition.reverseTransition(0);
            }

            // Set up a state drawable
            StateListDrawable stateList = new StateListDrawable();
            stateList.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, layerDrawable);
            // StateListDrawable uses the first matching entry, so the wildcard must come last or
            // the pressed-unchecked layer would never show.
            stateList.addState(StateSet.WILD_CARD, transition); // If checked - show existing transition.

            // Keep the transition so the listener can reach it.
            transitions.put(radioButton.getId(), transition);
            radioButton.setBackground(stateList);

            // Listen for check changes.
            super.setOnCheckedChangeListener(new TransitionCheckedChangeListener(this));

            // The last button keeps its layout params, so only borders between buttons overlap.
            if(index == max - 1){
                break;
            }

            // Set margins.
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) radioButton.getLayoutParams();
            // Only width, height and weight carry over; any other margin or gravity on the old
            // params is dropped.
            RadioGroup.LayoutParams newParams = new RadioGroup.LayoutParams(params.width, params.height, params.weight);

            if(getOrientation() == HORIZONTAL) {
                // A negative margin equal to the stroke width slides the next button over this
                // one's border; with a 2 px stroke the shared edge shows 2 px instead of 4 px.
                newParams.setMargins(0, 0, -strokeWidth, 0);
            } else {
                newParams.setMargins(0, 0, 0, -strokeWidth);
            }

            // Set the buttons to their position.
            radioButton.setLayoutParams(newParams);
        }
    }

    /**
     * Picks the corner radii for a button from its position in the group.
     */
    public class LayoutSelector {

        public float radius;
        /**
         * A tenth of a dp in pixels, given to corners that sit between buttons.
         */
        public final float tinyRadius =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        0.1f,
                        getResources().getDisplayMetrics()
                );
        public final float[] firstRadii;
        public final float[] lastRadii;
        public final float[] middleRadii;
        public final float[] singleRadii;
        public final float[] firstVerticalRadii;
        public final float[] lastVerticalRadii;

        public float[] currentRadii;
        public int lastChildCount = -1;
        public int lastIndex = -1;

        public LayoutSelector(float radius){

            this.radius = radius;

            // Each array holds x and y radius pairs for top-left, top-right, bottom-right and
            // bottom-left; firstRadii rounds the left end of a row, lastRadii the right end.
            firstRadii = new float[] {radius, radius, tinyRadius, tinyRadius, tinyRadius, tinyRadius, radius, radius};
            lastRadii = new float[] {tinyRadius, tinyRadius, radius, radius, radius, radius, tinyRadius, tinyRadius};
            middleRadii = new float[] {tinyRadius, tinyRadius, tinyRadius, tinyRadius, tinyRadius, tinyRadius, tinyRadius, tinyRadius};
            singleRadii = new float[] {radius,radius,radius, radius,radius,radius, radius,radius};


            // In a column the first button rounds its top corners and the last its bottom corners.
            firstVerticalRadii = new float[] {radius, radius, radius, radius, tinyRadius, tinyRadius, tinyRadius, tinyRadius};
            lastVerticalRadii = new float[] {tinyRadius, tinyRadius, tinyRadius, tinyRadius, radius, radius, radius, radius};
        }

        public float[] getCornerRadii(View view) {
            final int childCount = getChildCount();
            final int index = indexOfChild(view);

            // Results are cached by child count and index, so the three calls per button in
            // updateButtonStyles compute the radii once.
            if (lastChildCount != childCount || lastIndex != index){

                lastChildCount = childCount;
                lastIndex = index;

                // Example: three children in a row give index 0 firstRadii, 1 middleRadii and 2
                // lastRadii; a view that is not a child has index -1 and gets middleRadii unless
                // the group has one child.
                if(childCount == 1) {
                    currentRadii = singleRadii;
                } else if(index == 0) {
                    currentRadii = getOrientation() == HORIZONTAL ? firstRadii : firstVerticalRadii;
                } else if(index == childCount - 1){
                    currentRadii = getOrientation() == HORIZONTAL ? lastRadii : lastVerticalRadii;
                } else {
                    currentRadii = middleRadii;
                }
            }
            return currentRadii;
        }
    }
}
