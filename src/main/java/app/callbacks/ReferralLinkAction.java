/*
 * Loads the referral program into the activity and shows its info page in the web view. It then
 * builds the referral data, and asks Branch for a share link. The JSON holds the user's id as
 * referrer plus each Branch parameter of a supported type. The link, built from that data,
 * deep-view control parameters and referral channel and feature, is delivered to
 * ReferralLinkCreateListener.
 */
package app.callbacks;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ReferralActivity;
import com.fenmero.meadowlark2.activity.HideSpinnerWebViewClient;
import com.fenmero.meadowlark2.model.ReferralProgram;
import com.fenmero.meadowlark2.utility.ParseUtils;
import com.fenmero.meadowlark2.utility.ReferralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.util.StringHelpers;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public final class ReferralLinkAction implements Action {

    public final ReferralActivity activity;

    public ReferralLinkAction(ReferralActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The loaded program is kept on the activity for later use.
        activity.referralProgram = ReferralUtils.loadReferralProgram();
        // Without an info URL nothing else runs: no page is loaded and no link is requested.
        if (activity.referralProgram.getProgramInfoUrl() == null) {
            return;
        }
        // The client is set before loading, so it sees this page's events.
        activity.webView.setWebViewClient(new HideSpinnerWebViewClient(activity));
        activity.webView.loadUrl(activity.referralProgram.getProgramInfoUrl());
        activity.webView.getSettings().setJavaScriptEnabled(true);

        // Content of the shared referral link
        ArrayList<String> keywords = new ArrayList<>();
        // The user id serves as the link's canonical identifier and, below, as the referrer id.
        String canonicalIdentifier = String.valueOf(UserUtils.getUserId());
        String title = activity.getString(R.string.branch_referral_title);
        String description = activity.getString(R.string.branch_referral_content_description);
        String imageUrl = activity.getString(R.string.branch_referral_share_image_url);
        // PRIVATE marks the shared content as not publicly indexable.
        BranchUniversalObject.CONTENT_INDEX_MODE indexMode = BranchUniversalObject.CONTENT_INDEX_MODE.PRIVATE;

        // Referral parameters passed through the link as JSON
        ObjectNode referralData = new ObjectNode(JsonNodeFactory.instance);
        // The referrer id is added first, so a Branch parameter with the same key replaces it, as
        // ObjectNode.put overwrites.
        referralData.put("referral_referrerId", UserUtils.getUserId());
        ReferralProgram program = ReferralUtils.referralProgram;
        // This reads the static ReferralUtils.referralProgram; when it or its parameters are null
        // the JSON holds only the referrer id.
        if (program != null && program.getBranchParameters() != null) {
            for (Map.Entry<String, Object> entry : ReferralUtils.referralProgram.getBranchParameters().entrySet()) {
                Object value = entry.getValue();
                // Doubles are treated as timestamps and converted through
                // ParseUtils.parseTimestampDouble.
                if (value instanceof Double) {
                    String key = entry.getKey();
                    referralData.put(key, ParseUtils.parseTimestampDouble(value));
                    continue;
                }
                if (value instanceof Integer) {
                    String key = entry.getKey();
                    Integer integer;
                    if (value != null && !(value instanceof Integer)) {
                        try {
                            String text = value.toString();
                            if (text.equals("true")) {
                                integer = 1;
                            } else if (text.equals("false")) {
                                integer = 0;
                            } else {
                                integer = Integer.valueOf(value.toString());
                            }
                        } catch (NumberFormatException e) {
                            integer = Double.valueOf(value.toString()).intValue();
                        }
                    } else {
                        integer = (Integer) value;
                    }
                    referralData.put(key, integer);
                    continue;
                }
                // Strings are copied as text.
                if (value instanceof String) {
                    referralData.put(entry.getKey(), value.toString());
                    continue;
                }
                // Values of any other type, such as Boolean or Long, are logged and left out of
                // the JSON.
                Timber.d("Value type of branch param not recognized.", new Object[0]);
            }
        }

        // The whole JSON object travels as one string under the custom metadata key "data".
        ContentMetadata metadata = new ContentMetadata().addCustomMetadata("data", referralData.toString());
        // The same deep-view value is set for both the iOS and the Android deep view.
        HashMap<String, String> controlParams = StringHelpers.newMapWithPairs("$ios_deepview", "lark_deepview_ja8d",
                "$android_deepview", "lark_deepview_ja8d");
        ReferralLinkCreateListener listener = new ReferralLinkCreateListener(activity);
        LinkProperties linkProperties = new LinkProperties().setChannel("app").setFeature("referral");
        // Each control parameter is copied onto the link properties.
        for (Map.Entry<String, String> param : controlParams.entrySet()) {
            linkProperties.addControlParameter(param.getKey(), param.getValue());
        }

        // Request the short link. When Branch's service can't be reached, the listener gets Branch's long link with the
        // error.
        new BranchUniversalObject()
                .setCanonicalIdentifier(canonicalIdentifier)
                .setTitle(title)
                .setContentDescription(description)
                .setContentImageUrl(imageUrl)
                .addKeyWords(keywords)
                .setContentIndexingMode(indexMode)
                .setContentMetadata(metadata)
                .generateShortUrl(activity.getApplicationContext(), linkProperties, listener);
    }
}
