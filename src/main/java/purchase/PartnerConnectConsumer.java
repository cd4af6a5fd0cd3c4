/*
 * Success handler for a partner connect call; it receives the partner's user id but does not use
 * it. For the one Partner subclass tested below, it sets a server-side onboarding flag, returns
 * RESULT_OK with request code 16 to the caller and finishes the activity. For every partner, it
 * then shows the connect-successful message.
 */
package purchase;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Partner;
import com.fenmero.meadowlark2.model.Partner23andMe;
import com.fenmero.meadowlark2.model.command.Command;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

public final class PartnerConnectConsumer implements Consumer<String> {
    public final Partner partner;

    public final Command.CommandPresenter presenter;

    @Override public final void accept(String partnerUserId) {
        Partner partner = this.partner;
        Command.CommandPresenter presenter = this.presenter;

        if (partner instanceof Partner23andMe) {
            UserUtils.getServerPreferences().edit()
                .putBoolean("23andMe_shouldShow23andMeOnboardingConvo", true)
                .apply();

            // Pairs the preference write with markPreferenceDirty, as PilotUserDisableListener
            // does for its key.
            UserUtils.markPreferenceDirty("23andMe_shouldShow23andMeOnboardingConvo");
            presenter.getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("request_code", 16));

            presenter.getActivity().finish();
        }

        // This still runs after finish() in the subclass case, so the message is posted to the
        // presenter's view either way.
        ActivityUtils.showMessage(presenter.getView(), R.string.connect_successful);
    }

    public PartnerConnectConsumer(Partner partner, Command.CommandPresenter presenter) {
        this.partner   = partner;
        this.presenter = presenter;
    }
}
