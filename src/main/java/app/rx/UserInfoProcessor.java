/*
 * Turns a fetched UserInfo into stored app state, then returns the result of initializing the web
 * view. It saves the JWT token, settings template, template version and plus-button tree to app
 * preferences and UserUtils statics, then reconciles server settings against keys edited locally.
 * A non-null selector marks a partial fetch: it merges template key properties and limits
 * stale-key removal to the selector's settingsJson keys. A full fetch replaces the template and
 * records the fetch time. Key 0 of timestamps must hold the fetch Instant before apply runs.
 */
package app.rx;

import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.model.TemplateJson;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.model.UserInfo;
import com.fenmero.meadowlark2.model.UserInfoSelector;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Function;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeUtils;
import org.joda.time.Instant;

import timber.log.Timber;

public final class UserInfoProcessor implements Function {
    public final UserInfoSelector selector;
    public final Map timestamps;

    @Override
    public final Object apply(final Object o) throws Exception {
        final UserInfo userInfo = (UserInfo) o;
        final String jwtAccessToken = userInfo.getJwtAccessToken();
        // The token and the JWT flag are written only when a token is present; otherwise the
        // earlier values stay.
        if (jwtAccessToken != null) {
            UserUtils.getAppPreferences().edit().putString("lark.user.token", jwtAccessToken).apply();
            UserUtils.getAppPreferences().edit().putBoolean("appTokenIsJWT", true).apply();
        }
        String templateJson;
        final String s = templateJson = userInfo.getTemplateJson();
        final boolean b = selector != null;
        List<String> list = null;
        if (s != null && !s.isEmpty()) {
            try {
                final ObjectMapper objectMapper = ServerInterface.getObjectMapper();
                final TemplateJson templateJson2 = objectMapper.readValue(s, TemplateJson.class);
                if (b) {
                    // A partial fetch merges its key properties into the stored template
                    if (UserUtils.templateJson != null && templateJson2 != null) {
                        if (templateJson2.getKeyProperties() != null) {
                            UserUtils.templateJson.getKeyProperties().putAll(templateJson2.getKeyProperties());
                        }
                        templateJson = objectMapper.writeValueAsString(UserUtils.templateJson);
                    }
                }
                else {
                    templateJson = s;
                    UserUtils.templateJson = templateJson2;
                }
                // Both paths save here. In a partial fetch with no stored template, the raw
                // partial string s is written unchanged.
                UserUtils.getAppPreferences().edit().putString("template_json", templateJson).apply();
            }
            catch (Exception ex) {
                // The failure is only logged, and the template preference is not written.
                Timber.d("Invalid settings template JSON : " + s, new Object[0]);
            }
        }
        final Integer templateVersion = userInfo.getTemplateVersion();
        if (templateVersion != null) {
            UserUtils.getAppPreferences().edit().putInt("local_template_version", (int)templateVersion).apply();
        }
        final String plusButtonTree = userInfo.getPlusButtonTree();
        if (plusButtonTree != null && !plusButtonTree.isEmpty()) {
            try {
                final ObjectMapper objectMapper2 = ServerInterface.getObjectMapper();
                // The in-memory topics and the stored string change only if parsing succeeds.
                final CollectionType collectionType = objectMapper2.getTypeFactory().constructCollectionType(List.class, UserDrivenTopic.class);
                List<UserDrivenTopic> userDrivenTopics = objectMapper2.readValue(plusButtonTree, collectionType);
                UserUtils.userDrivenTopics = userDrivenTopics;
                UserUtils.getAppPreferences().edit().putString("plus_button_tree", plusButtonTree).apply();
            }
            catch (Exception ex2) {
                Timber.d("Invalid plus button tree JSON : " + plusButtonTree, new Object[0]);
            }
        }
        // Only a full fetch records its start time as the last fetch.
        if (selector == null) {
            UserUtils.getAppPreferences().edit().putLong("last_fetched_userInfo_at", ((Instant)timestamps.get(0)).getMillis()).apply();
        }
        // This fetch instant is compared with each key's dirty timestamp to decide whether the
        // local edit or the server value wins.
        final Instant instant = (Instant)timestamps.get(0);
        final Map<String, Object> settingsJson = userInfo.getSettingsJson();
        if (selector != null) {
            list = selector.settingsJson;
        }
        if (settingsJson != null) {
            final Iterator<String> iterator = UserUtils.dirtyTimestamps.keySet().iterator();
            while (iterator.hasNext()) {
                final String s2 = iterator.next();
                final Instant instant2 = UserUtils.dirtyTimestamps.get(s2);
                // Server values are dropped for keys edited locally after the fetch began. For a
                // fetch at t=100, a key dirtied at t=150 keeps its local value, and one dirtied at
                // t=50 takes the server value.
                if (instant2 == null || !instant.isBefore(instant2)) {
                    continue;
                }
                settingsJson.remove(s2);
            }
            UserUtils.getSettingsTemplate().getKeyProperties();
            UserUtils.setPreferences(settingsJson);
            final SharedPreferences serverPreferences = UserUtils.getServerPreferences();
            final SharedPreferences.Editor edit = serverPreferences.edit();
            for (final Map.Entry<String, ?> entry : serverPreferences.getAll().entrySet()) {
                final Instant instant3 = UserUtils.dirtyTimestamps.get(entry.getKey());
                // A stored server key missing from the response is removed, but in a partial fetch
                // only if the selector requested it. The key must also be clean or dirtied
                // strictly before the fetch instant: a key dirtied at exactly t=100 survives a
                // t=100 fetch.
                if (!settingsJson.containsKey(entry.getKey()) && (list == null || list.contains(entry.getKey()))) {
                    if (instant3 == null || instant.getMillis() > DateTimeUtils.getInstantMillis(instant3)) {
                        edit.remove((String)entry.getKey());
                    }
                }
            }
            // All removals are committed together and asynchronously.
            edit.apply();
        }
        // Whatever initializeWebView returns becomes this mapper's output.
        return UserUtils.initializeWebView(LarkApplication.instance);
    }

    public UserInfoProcessor(final UserInfoSelector selector, final Map timestamps) {
        this.selector = selector;
        this.timestamps = timestamps;
    }
}
