package com.fenmero.meadowlark2.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.foodlog.ServingDecrementListener;
import app.foodlog.ServingIncrementListener;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

import java.util.Locale;

/**
 * Serving size stepper made of decrease and increase buttons around the displayed value.
 */
public class ScalingControlView extends LinearLayout {

    public ScalingControlListener listener;
    public LarkTextView valueText;
    public View increaseButton, decreaseButton;
    public Context context;
    public float servingSize;

    public interface ScalingControlListener {
        void onServingSizeChanged(float newSize);
    }

    public String format;
    public ScalingControlView(Context context, float servingSize, String format) {
        super(context);
        this.context = context;
        this.servingSize = servingSize;
        this.format = format;
        // The listener is still null during construction, so the initial setServingSize below
        // notifies no one.
        this.listener = null;

        // Setup the view
        this.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the layout's children to this view, and the findViewById calls
        // below depend on that.
        inflater.inflate(R.layout.view_scaling_control, this, true);

        // Create links to the various view elements
        decreaseButton = this.findViewById(R.id.serving_size_decrease_button);
        valueText = this.findViewById(R.id.serving_size_value_text);
        increaseButton = this.findViewById(R.id.serving_size_increase_button);

        // Set the initial serving size, and attach listeners for increase/decrease
        setServingSize(this.servingSize);
        increaseButton.setOnClickListener(new ServingIncrementListener(this));
        increaseButton.setContentDescription("increase serving size");
        decreaseButton.setOnClickListener(new ServingDecrementListener(this));
        decreaseButton.setContentDescription("decrease serving size");
    }

    /**
     * Changes the current serving size of the control, and might also notify the listener
     *
     * @param servingSize The new size of the serving
     */
    public final void setServingSize(double servingSize) {
        // Update the serving size
        this.servingSize = (float) servingSize;

        // Notify the listener if there is one
        if (listener != null)
            listener.onServingSizeChanged(this.servingSize);

        // Update the visual of the view
        valueText.setText(String.format(Locale.getDefault(), format, String.valueOf(this.servingSize)));
        // Screen readers announce the same text that is displayed.
        valueText.setContentDescription(valueText.getText());
    }

    /**
     * Sets the listener for a ScalingControlView, to notify when the serving size is manipulated
     * by user input
     *
     * @param listener ScalingControlListener object to be notified when the serving size changes
     */
    public void setScalingControlListener(ScalingControlListener listener) {
        this.listener = listener;
    }

}
