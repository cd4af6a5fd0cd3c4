/*
 * Handles the outcome of a weight-scale input for the weight tab fragment. A start_pairing_convo
 * result closes the activity and returns an intent that asks for the scale pairing conversation. A
 * canceled measure, a successful transfer with no new data or a failed measure ends here. Any
 * other status fetches the events waiting to sync, sends them through ServerListMapper and hands
 * each response to SyncResponseConsumer, with errors going to ErrorLogConsumer.
 */
package app.datatab.callbacks;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.activity.datatab.WeightDataTabFragment;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import java.util.Objects;

import timber.log.Timber;

public final class PairingResultConsumer implements Consumer<InputResult> {
    public final WeightDataTabFragment fragment;

    public PairingResultConsumer(WeightDataTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(InputResult result) {
        Objects.requireNonNull(fragment);

        String str = result.serverInput;
        // The raw status string is passed as the message, with no format arguments.
        Timber.d(str, new Object[0]);
        if (result.serverInput.equals("start_pairing_convo")) {
            Intent intent = new Intent();
            intent.putExtra("request_code", 16);

            intent.putExtra("group", "group_user_pair_scale");
            intent.putExtra("text", "Set up my weight scale");
            // setResult must come before finish so that the caller receives request code 16 and
            // the group with the result.
            fragment.getActivity().setResult(Activity.RESULT_OK,intent);
            fragment.getActivity().finish();
        } else if (!(result.serverInput.equals("status.bluetooth.measure.canceled") || result.serverInput.equals("status.bluetooth.transfer.successful.noNewData"))) {
            if (!result.serverInput.equals("status.bluetooth.measure.failed")) {
                ActivityUtils.getEventsToSync(fragment.getContext()).flatMap(ServerListMapper.INSTANCE).subscribe(new SyncResponseConsumer(fragment), ErrorLogConsumer.INSTANCE);
            }
        }

    }
}
