/*
 * Initializes each plugin of one category with a context, records a result per plugin key, stores
 * a Category.State in category.b and publishes the outcome on the Hub channel for the category
 * type. The whole run holds the category's monitor, so two runs on the same category never
 * interleave. Plugins are initialized only when category.b reads CONFIGURED; otherwise every
 * plugin gets a FAILED result and initialize is never called. The overall status is FAILED if any
 * result failed and SUCCEEDED otherwise, and it drives both the stored state and the published
 * event's name.
 */
package amplify.init;

import android.content.Context;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.InitializationResult;
import com.amplifyframework.core.InitializationStatus;
import com.amplifyframework.core.category.Category;
import com.amplifyframework.core.category.CategoryInitializationResult;
import com.amplifyframework.core.plugin.Plugin;
import com.amplifyframework.hub.HubChannel;
import com.amplifyframework.hub.HubEvent;

import java.util.HashMap;
import java.util.Iterator;

public final class CategoryInitTask implements Runnable {
    public final Category category;
    public final Context context;

    public CategoryInitTask(Category category, Context context) {
        this.category = category;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Category category = this.category;
        Context context = this.context;
        synchronized (category) {
            InitializationResult result;
            InitializationStatus initializationStatus;
            InitializationStatus hubStatus;
            HashMap hashMap = new HashMap();
            // Any other value, including INITIALIZED or FAILED from an earlier run, lands here, so
            // a repeated run on a category that has plugins reports them all as failed and then
            // stores FAILED.
            if (!Category.State.CONFIGURED.equals(category.b.get())) {
                Iterator pluginIterator = category.getPlugins().iterator();
                while (pluginIterator.hasNext()) {
                    Plugin plugin = (Plugin) pluginIterator.next();
                    result = new InitializationResult(InitializationStatus.FAILED, new AmplifyException("Tried to init before category was not configured.", "Call configure() on category, first."));
                    hashMap.put(plugin.getPluginKey(), result);
                }
            } else {
                // b reads CONFIGURING throughout the plugin loop and is replaced by INITIALIZED or
                // FAILED further down.
                category.b.set(Category.State.CONFIGURING);
                Iterator configuredPluginIterator = category.getPlugins().iterator();
                while (configuredPluginIterator.hasNext()) {
                    Plugin plugin = (Plugin) configuredPluginIterator.next();
                    // Only AmplifyException becomes a FAILED entry; any other exception ends run
                    // here, leaving b at CONFIGURING and publishing nothing.
                    try {
                        plugin.initialize(context);
                        result = new InitializationResult(InitializationStatus.SUCCEEDED, null);
                    } catch (AmplifyException e) {
                        result = new InitializationResult(InitializationStatus.FAILED, e);
                    }
                    // Results are keyed by plugin key, so two plugins that share a key keep only
                    // the later result.
                    hashMap.put(plugin.getPluginKey(), result);
                }
            }
            // Stops at the first FAILED result; an empty map, from a category with no plugins,
            // falls through to SUCCEEDED.
            Iterator resultIterator = hashMap.values().iterator();
            while (true) {
                if (!resultIterator.hasNext()) {
                    initializationStatus = InitializationStatus.SUCCEEDED;
                    break;
                } else if (InitializationStatus.FAILED.equals(((InitializationResult) resultIterator.next()).getInitializationStatus())) {
                    initializationStatus = InitializationStatus.FAILED;
                    break;
                }
            }
            CategoryInitializationResult categoryInitializationResult = new CategoryInitializationResult(initializationStatus, hashMap);
            InitializationStatus initializationStatus2 = InitializationStatus.FAILED;
            if (initializationStatus2.equals(initializationStatus)) {
                category.b.set(Category.State.FAILED);
            } else {
                category.b.set(Category.State.INITIALIZED);
            }
            HubChannel channel = HubChannel.forCategoryType(category.getCategoryType());
            // This reads back the status just computed, so the event name always matches the state
            // stored above.
            if (initializationStatus2.equals(categoryInitializationResult.getInitializationStatus())) {
                hubStatus = InitializationStatus.FAILED;
            } else {
                hubStatus = InitializationStatus.SUCCEEDED;
            }
            // The event is named by the status' toString() and carries the per-plugin map; it is
            // published while the category lock is still held.
            Amplify.Hub.publish(channel, new HubEvent(hubStatus.toString(), categoryInitializationResult));
        }
    }
}
