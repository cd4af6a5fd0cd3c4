package app.callbacks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ReferralActivity;
import com.fenmero.meadowlark2.activity.ReferralActivity$1;
import com.fenmero.meadowlark2.model.ReferralProgram;
import com.fenmero.meadowlark2.utility.AnimationUtils;
import com.fenmero.meadowlark2.utility.ParseUtils;
import com.fenmero.meadowlark2.utility.ReferralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.util.StringHelpers;

import io.branch.indexing.BranchUniversalObject$CONTENT_INDEX_MODE;
import io.branch.referral.Branch;
import io.branch.referral.BranchLinkData;
import io.branch.referral.Defines$Jsonkey;
import io.branch.referral.ServerRequest;
import io.branch.referral.ServerRequestCreateUrl;
import io.branch.referral.ServerResponse;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Builds the user's referral short link when run, after loading the program info page into the web
 * view; the link is shown through ReferralLinkCreateListener.
 */
public final class ReferralLinkAction implements Action {

    public final ReferralActivity activity;

    public ReferralLinkAction(ReferralActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The program is fetched again on every run. Without an info URL nothing loads, and no
        // link is requested either.
        activity.referralProgram = ReferralUtils.getReferralProgram();
        if (activity.referralProgram.getProgramInfoUrl() == null) {
            return;
        }
        activity.webView.setWebViewClient(new ReferralActivity$1(activity));
        activity.webView.loadUrl(activity.referralProgram.getProgramInfoUrl());
        activity.webView.getSettings().setJavaScriptEnabled(true);

        // Content of the shared referral link
        ArrayList<String> keywords = new ArrayList<>();
        // The user ID as a string becomes the canonical identifier of the shared content.
        String canonicalIdentifier = String.valueOf(UserUtils.getUserId());
        String title = activity.getString(R.string.branch_referral_title);
        String description = activity.getString(R.string.branch_referral_content_description);
        String imageUrl = activity.getString(R.string.branch_referral_share_image_url);
        // PRIVATE here means the indexable flag written below is always the string "false".
        BranchUniversalObject$CONTENT_INDEX_MODE indexMode = BranchUniversalObject$CONTENT_INDEX_MODE.PRIVATE;

        // Referral parameters passed through the link as JSON
        ObjectNode referralData = new ObjectNode(JsonNodeFactory.instance);
        // The referrer ID goes in first, so a branch parameter with the same key replaces it.
        referralData.put("referral_referrerId", UserUtils.getUserId());
        // This reads the static ReferralUtils.referralProgram, not the activity copy set above.
        ReferralProgram program = ReferralUtils.referralProgram;
        if (program != null && program.getBranchParameters() != null) {
            for (Map.Entry<String, Object> entry : ReferralUtils.referralProgram.getBranchParameters().entrySet()) {
                Object value = entry.getValue();
                // Only Double, Integer and String values are copied. Any other type is logged and
                // left out of the link data.
                if (value instanceof Double) {
                    String key = entry.getKey();
                    referralData.put(key, ParseUtils.toDouble(value));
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
                if (value instanceof String) {
                    referralData.put(entry.getKey(), value.toString());
                    continue;
                }
                Timber.d.c("Value type of branch param not recognized.", new Object[0]);
            }
        }

        ArrayList<String> imageCaptions = new ArrayList<>();
        HashMap<String, String> customMetadata = new HashMap<>();
        // The whole referral JSON goes in as one string under "data", not as separate keys.
        customMetadata.put("data", referralData.toString());
        ArrayList<String> tags = new ArrayList<>();
        // Both platforms get the same deepview value.
        HashMap controlParams = StringHelpers.hashMapOf("$ios_deepview", "lark_deepview_ja8d",
                "$android_deepview", "lark_deepview_ja8d");
        ReferralLinkCreateListener listener = new ReferralLinkCreateListener(activity);
        Branch branch = Branch.i();
        Context applicationContext = activity.getApplicationContext();
        ArrayList<String> linkTags = new ArrayList<>();
        linkTags.addAll(tags);

        // Link data sent to Branch
        JSONObject linkData = null;
        // linkData is created at the first field that has a value, so it stays null while every
        // optional field is empty.
        if (!TextUtils.isEmpty(title)) {
            String key = Defines$Jsonkey.ContentTitle.getKey();
            linkData = new JSONObject();
            try {
                linkData.put(key, title);
            } catch (JSONException e) {}
        }
        if (!TextUtils.isEmpty(canonicalIdentifier)) {
            String key = Defines$Jsonkey.CanonicalIdentifier.getKey();
            try {
                if (linkData == null) {
                    linkData = new JSONObject();
                }
                linkData.put(key, canonicalIdentifier);
            } catch (JSONException e) {}
        }
        if (!TextUtils.isEmpty("")) {
            String key = Defines$Jsonkey.CanonicalUrl.getKey();
            try {
                if (linkData == null) {
                    linkData = new JSONObject();
                }
                linkData.put(key, "");
            } catch (JSONException e) {}
        }
        JSONArray keywordArray = new JSONArray();
        for (String keyword : keywords) {
            keywordArray.put(keyword);
        }
        if (keywordArray.length() > 0) {
            String key = Defines$Jsonkey.ContentKeyWords.getKey();
            try {
                if (linkData == null) {
                    linkData = new JSONObject();
                }
                linkData.put(key, keywordArray);
            } catch (JSONException e) {}
        }
        if (!TextUtils.isEmpty(description)) {
            String key = Defines$Jsonkey.ContentDesc.getKey();
            try {
                if (linkData == null) {
                    linkData = new JSONObject();
                }
                linkData.put(key, description);
            } catch (JSONException e) {}
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            String key = Defines$Jsonkey.ContentImgUrl.getKey();
            try {
                if (linkData == null) {
                    linkData = new JSONObject();
                }
                linkData.put(key, imageUrl);
            } catch (JSONException e) {}
        }
        String indexableKey = Defines$Jsonkey.PublicallyIndexable.getKey();
        // Worked value: indexMode is PRIVATE, so the comparison is false and the stored value is
        // the string "false", not a boolean.
        String indexable = StringHelpers.newBuilderWith("")
                .append(indexMode == BranchUniversalObject$CONTENT_INDEX_MODE.PUBLIC).toString();
        try {
            if (linkData == null) {
                linkData = new JSONObject();
            }
            linkData.put(indexableKey, indexable);
        } catch (JSONException e) {}

        // Metadata is collected on its own, then merged key by key into linkData below.
        JSONObject metadata = new JSONObject();
        try {
            if (!TextUtils.isEmpty(null)) {
                metadata.put(Defines$Jsonkey.SKU.getKey(), null);
            }
            if (!TextUtils.isEmpty(null)) {
                metadata.put(Defines$Jsonkey.ProductName.getKey(), null);
            }
            if (!TextUtils.isEmpty(null)) {
                metadata.put(Defines$Jsonkey.ProductBrand.getKey(), null);
            }
            if (!TextUtils.isEmpty(null)) {
                metadata.put(Defines$Jsonkey.ProductVariant.getKey(), null);
            }
            if (!TextUtils.isEmpty(null)) {
                metadata.put(Defines$Jsonkey.AddressStreet.getKey(), null);
            }
            if (!TextUtils.isEmpty(null)) {
                metadata.put(Defines$Jsonkey.AddressCity.getKey(), null);
            }
            if (!TextUtils.isEmpty(null)) {
                metadata.put(Defines$Jsonkey.AddressRegion.getKey(), null);
            }
            if (!TextUtils.isEmpty(null)) {
                metadata.put(Defines$Jsonkey.AddressCountry.getKey(), null);
            }
            if (!TextUtils.isEmpty(null)) {
                metadata.put(Defines$Jsonkey.AddressPostalCode.getKey(), null);
            }
            if (imageCaptions.size() > 0) {
                JSONArray captionArray = new JSONArray();
                metadata.put(Defines$Jsonkey.ImageCaptions.getKey(), captionArray);
                for (String caption : imageCaptions) {
                    captionArray.put(caption);
                }
            }
            // customMetadata holds only the "data" entry here.
            if (customMetadata.size() > 0) {
                for (String metadataKey : customMetadata.keySet()) {
                    metadata.put(metadataKey, customMetadata.get(metadataKey));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Iterator<String> metadataKeys = metadata.keys();
            while (metadataKeys.hasNext()) {
                String metadataKey = metadataKeys.next();
                Object metadataValue = metadata.get(metadataKey);
                try {
                    if (linkData == null) {
                        linkData = new JSONObject();
                    }
                    linkData.put(metadataKey, metadataValue);
                } catch (JSONException e) {}
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Control params go in last, so they replace any earlier key with the same name.
        for (String paramKey : (Set<String>) controlParams.keySet()) {
            Object paramValue = controlParams.get(paramKey);
            try {
                if (linkData == null) {
                    linkData = new JSONObject();
                }
                linkData.put(paramKey, paramValue);
            } catch (JSONException e) {}
        }

        // Request the short link
        if (branch != null) {
            // "source" is always added on this path, so linkData is never null from here on.
            if (linkData == null) {
                linkData = new JSONObject();
            }
            try {
                linkData.put("source", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ServerRequestCreateUrl request = new ServerRequestCreateUrl(applicationContext, "", 0, 0, linkTags,
                    "app", "referral", "", "", linkData, listener, true, true);
            request.l = false;
            if (!request.h && !request.u(branch.d)) {
                if (branch.i.containsKey(request.i)) {
                    String cachedUrl = branch.i.get(request.i);
                    Branch.BranchLinkCreateListener callback = request.k;
                    if (callback != null) {
                        ((ReferralLinkCreateListener) callback).onLinkCreate(cachedUrl, null);
                    }
                    request.v();
                } else if (request.j) {
                    branch.l(request);
                } else if (branch.u.a) {
                    request.s();
                } else if (branch.l == Branch.SESSION_STATE.INITIALISED) {
                    ServerResponse response;
                    try {
                        // Waits 2000 ms longer than the value returned by branch.b.z().
                        int timeout = branch.b.z() + 2000;
                        // Blocks the calling thread until the task returns. Interruption, failure
                        // or timeout all leave response null, so nothing is stored.
                        response = (ServerResponse) branch.new getShortLinkTask(null)
                                .execute(new ServerRequest[]{request}).get(timeout, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException | ExecutionException | TimeoutException e) {
                        response = null;
                    }
                    if (request.m_3) {
                        request.s();
                    }
                    if (response != null && response.a == 200) {
                        try {
                            // The short link is read from the "url" field. If that field is
                            // missing, the exception is only logged.
                            String shortUrl = response.b().getString("url");
                            BranchLinkData requestLinkData = request.i;
                            if (requestLinkData != null) {
                                branch.i.put(requestLinkData, shortUrl);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // This only logs. The listener is not called, so the link view keeps its
                    // current text.
                    Log.i("BranchSDK", "Branch Warning: User session has not been initialized");
                }
            }
        } else {
            // With no Branch instance, the error text is shown and the copy and invite buttons are
            // disabled, so no link can be shared.
            ReferralActivity listenerActivity = listener.activity;
            listenerActivity.link.setText(R.string.branch_url_generation_error);
            listenerActivity.copy.setEnabled(false);
            listenerActivity.sendInvites.setEnabled(false);
            // 375 ms matches the fade used when a link arrives.
            AnimationUtils.fadeIn(listenerActivity.link, 375);
            Log.i("BranchSDK", "Branch Warning: User session has not been initialized");
        }
    }
}
