/*
 * Turns the result of a settings page into a Maybe value, naming the changed setting when just one
 * was focused. Every emitted result carries false.
 */
package app.input;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.maybe.MaybeCreate;

import java.util.ArrayList;
import java.util.Objects;

import rx_activity_result2.Result;

public final class SettingsPageResultConsumer implements Consumer {
    public final Input.SettingsPage settingsPage;
    public final Input.InputPresenter presenter;
    public final MaybeEmitter emitter;

    public SettingsPageResultConsumer(Input.SettingsPage settingsPage, Input.InputPresenter inputPresenter, MaybeEmitter maybeEmitter) {
        this.settingsPage = settingsPage;
        this.presenter = inputPresenter;
        this.emitter = maybeEmitter;
    }

    @Override
    public final void accept(Object obj) {
        Result result = (Result) obj;
        // A null model throws before the result code is read.
        Objects.requireNonNull(settingsPage);
        int i = result.resultCode();
        presenter.getActivity();
        // On RESULT_OK the Intent and its "focused_keys" list must be present, or a
        // NullPointerException follows. Any other code takes the onComplete() path.
        if (i == Activity.RESULT_OK) {
            Intent intent = result.data();
            ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("focused_keys");
            String text = settingsPage.getText();
            // With exactly one focused key, the text becomes that key's display value from
            // UserUtils; with zero or several keys, the page's own text is kept. Example:
            // ["units"] emits the display value for "units", while an empty list emits the page
            // text.
            if (stringArrayListExtra.size() == 1) {
                text = UserUtils.getDisplayValue((String) stringArrayListExtra.get(0));
            }
            emitter.onSuccess(new InputResult(text, false));
            return;
        }
        emitter.onComplete();
    }
}
