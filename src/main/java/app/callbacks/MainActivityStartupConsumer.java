/*
 * Reacts to a startup data-type signal on the main screen. With stored credentials, a fully
 * logged-in user ends processing at once, and anyone else gets Amplify set up for the custom auth
 * flow. Once the system is ready, a "start" or "receive-code" launch URI may be handed to a
 * matching partner; otherwise an unauthenticated user goes through partner authentication. A user
 * still logged out is sent to the start-up screen, while a logged-in one gets a new conversation
 * on a data-status signal. Any non-null signal then marks the screen visible and may upload dirty
 * preferences.
 */
package app.callbacks;

import android.net.Uri;
import android.text.TextUtils;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.model.Partner;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.DeepLinkUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableEmpty;

import java.util.List;

import timber.log.Timber;

public final class MainActivityStartupConsumer implements Consumer {
    @Override
    public final void accept(Object dataTypeObject) {
        Integer dataType = (Integer)dataTypeObject;
        // with stored credentials: stop if already fully logged in, otherwise log in again
        if (!TextUtils.isEmpty(UserUtils.getAutoLoginCode())
                && !TextUtils.isEmpty(UserUtils.getUsername())) {
            if (UserUtils.isFullyLoggedIn()) {
                return;
            }
            Timber.i("Initializing Amplify for custom auth flow");

            LarkApplication.initializeAmplify(true);
        }

        // On a data-status signal, users whose installation source equals the source_anthem string
        // resource see the notify_branch_link message.
        if (dataType == DeepLinkUtils.dataStatus
                && activity.getString(R.string.source_anthem).equals(UserUtils.getInstallationSource())) {

            ActivityUtils.showMessage(activity, R.string.notify_branch_link);
        }

        // Link handling, authentication and navigation all wait for systemReady.
        if (activity.systemReady) {
            Uri startUri = activity.getIntent().getData();
            boolean linkHandled = false;
            if (startUri != null) {
                List<String> pathSegments = null;

                // For host "start", the partner name comes from the "source" query parameter. For
                // "receive-code", it is the last path segment, so a path /a/b gives "b".
                if (startUri.getHost().equals("start")) {
                    String partnerName = startUri.getQueryParameter("source");
                    // The name is matched in lower case against listPartnerNames, but findPartner
                    // receives the original spelling.
                    if (partnerName != null && com.vallelia.ble.report.Reporter.listPartnerNames().contains(partnerName.toLowerCase())) {
                        Partner partner = com.vallelia.ble.report.Reporter.findPartner(partnerName);
                        // linkHandled becomes true only when the partner reports that it consumed
                        // the URI.
                        if (partner.handleURI(startUri)) {
                            linkHandled = true;
                        }
                    }
                }
                else if (startUri.getHost().equals("receive-code")) {
                    pathSegments = startUri.getPathSegments();
                    String partnerName = pathSegments.isEmpty() ? null : pathSegments.get(pathSegments.size() - 1);
                    if (partnerName != null && com.vallelia.ble.report.Reporter.listPartnerNames().contains(partnerName.toLowerCase())) {
                        Partner partner = com.vallelia.ble.report.Reporter.findPartner(partnerName);
                        if (partner.handleURI(startUri)) {
                            linkHandled = true;
                        }
                    }
                }
            }

            // A link that a partner handled skips automatic partner authentication entirely.
            if (!linkHandled && !UserUtils.isFullyLoggedIn()) {
                String extrinsicSource = UserUtils.getInstallationSource();
                Partner partner;

                // authenticate with the install source's partner, else prompt the first partner that auto-authenticates
                if (!TextUtils.isEmpty(extrinsicSource)
                        && (partner = com.vallelia.ble.report.Reporter.findPartner(extrinsicSource)) != null
                        && partner.canAuth() && partner.shouldAutoAuth()) {
                    partner.authenticate(activity);
                } else {
                    // The order of loadPartners decides which partner prompts; the break limits
                    // this to one prompt.
                    for (Partner p : com.vallelia.ble.report.Reporter.loadPartners()) {
                        if (p.canAuth() && p.shouldAutoAuth()) {
                            p.promptForAuth(activity);
                            break;
                        }
                    }
                }
            }

            // Login state is read again here, after the partner calls above, instead of reusing
            // the earlier check.
            if (!UserUtils.isFullyLoggedIn()) {
                Regions awsRegion = UserUtils.awsRegion;
                UserUtils.getLarkToken();

                activity.openStartUp();
            } else if (dataType == DeepLinkUtils.dataStatus) {
                Timber.d("new branch data trigger new convo");

                // MainActivityConversationAction reads and clears refreshOnPush and passes it as
                // the fetch's reload flag.
                activity.refreshOnPush = true;
                activity.requestNewConversation();
            }
        }
        // Runs whether or not systemReady is set.
        if (dataType != null) {
            // Fires for every non-null signal, pendingDeepLink included.
            activity.visibleSubject.onNext(true);

            // pendingDeepLink suppresses the upload. With dirty preferences it waits for completion and
            // then updates user info; otherwise it completes empty. Errors go to ErrorLogConsumer.
            if (dataType != DeepLinkUtils.pendingDeepLink) {
                (!UserUtils.getDirtyPreferences().isEmpty()
                        ? UserUtils.listenForCompletion().andThen(UserUtils.updateUserInfoDefault())
                        : CompletableEmpty.INSTANCE).subscribe(Functions.EMPTY_ACTION, ErrorLogConsumer.INSTANCE);
            }
        }
    }

    private final MainActivity activity;

    public MainActivityStartupConsumer(MainActivity activity) {
        this.activity = activity;
    }
}
