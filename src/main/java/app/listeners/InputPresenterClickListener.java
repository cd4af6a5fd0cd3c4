/*
 * Starts an input flow on click. It builds a presenter tied to the adapter's activity, sets
 * whether the result should be formatted, and subscribes to the input's result stream. The result
 * handler gets the adapter, device type, template and group, so these values, fixed at
 * construction, decide how the result is written back to the activity.
 */
package app.listeners;

import android.view.View;

import com.fenmero.meadowlark2.activity.InputPresenterBaseObject;
import com.fenmero.meadowlark2.adapter.UserDrivenConversationAdapter;
import com.fenmero.meadowlark2.model.Input;

public final class InputPresenterClickListener implements View.OnClickListener {
    public final UserDrivenConversationAdapter adapter;
    public final Input input;
    public final String group;
    public final String textTemplate;
    public final String deviceType;

    public InputPresenterClickListener(
            UserDrivenConversationAdapter adapter,
            Input input,
            String group,
            String textTemplate,
            String deviceType
    ) {
        this.adapter = adapter;
        this.input = input;
        this.group = group;
        this.textTemplate = textTemplate;
        this.deviceType = deviceType;
    }

    /**
     * Each click builds a new presenter object; results go to WeightScaleResultConsumer, errors to
     * ErrorLogConsumer2.
     */
    @Override public final void onClick(View view) {
        InputPresenterBaseObject presenterObject = new InputPresenterBaseObject(adapter.activity);
        // Formatting is on exactly when a template was given; the same null check decides in
        // WeightScaleResultConsumer whether the "Synced data" fallback is used.
        presenterObject.willFormatInputResult = textTemplate != null;
        input.getResult(presenterObject).subscribe(
                new WeightScaleResultConsumer(adapter, deviceType, textTemplate, group),
                ErrorLogConsumer2.INSTANCE);
    }
}
