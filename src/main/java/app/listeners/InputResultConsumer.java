package app.listeners;

import android.app.Activity;

import app.util.StringHelpers;

import com.fenmero.meadowlark2.adapter.UserDrivenConversationAdapter;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class InputResultConsumer implements Consumer {
    public final UserDrivenConversationAdapter adapter;
    public final String group;

    public InputResultConsumer(UserDrivenConversationAdapter adapter, String group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override public final void accept(Object o) {
        InputResult result = (InputResult) o;
        // Only these two inputs count as failure; any other value is reported as RESULT_OK.
        // serverInput must not be null.
        boolean failed = result.serverInput.equals("status.bluetooth.measure.canceled")
                || result.serverInput.equals("status.bluetooth.measure.failed");
        adapter.activity.setResult(failed ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                StringHelpers.newIntentWithExtra("group", group).putExtra("text", result.buttonText)
                        .putExtra("result_text", result.serverInput));
        Timber.d("Input result " + result.serverInput);
        // A failure sets RESULT_CANCELED but leaves the activity open.
        if (!failed) {
            adapter.activity.onBackPressed();
        }
    }
}
