/*
 * When run, delivers the event fixed at construction to the subscriptions held in hubPlugin.a. It
 * walks every subscription while holding the monitor of a, and calls onEvent only on those whose
 * channel matches and whose filter accepts the event.
 */
package amplify.hub;

import com.amplifyframework.hub.AWSHubPlugin;
import com.amplifyframework.hub.HubChannel;
import com.amplifyframework.hub.HubEvent;

import java.util.Iterator;
import java.util.Objects;

public final class HubSubscriptionNotifier implements Runnable {
    public final HubChannel channel;
    public final HubEvent event;
    public final AWSHubPlugin plugin;

    public HubSubscriptionNotifier(AWSHubPlugin hubPlugin, HubChannel hubChannel, HubEvent hubEvent) {
        this.plugin = hubPlugin;
        this.channel = hubChannel;
        this.event = hubEvent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AWSHubPlugin hubPlugin = this.plugin;
        // Subscriber callbacks run while this lock is held, so a callback that blocks delays any
        // other code synchronizing on a.
        synchronized (hubPlugin.a) {
            Iterator it = hubPlugin.a.iterator();
            while (it.hasNext()) {
                // A null element throws NullPointerException here and stops delivery to the
                // remaining subscriptions.
                AWSHubPlugin.Subscription subscription = Objects.requireNonNull((AWSHubPlugin.Subscription) it.next());
                // Each subscription on this channel whose filter accepts the event receives it.
                if (subscription.getHubChannel().equals(channel) && subscription.getHubEventFilter().filter(event)) {
                    subscription.getHubSubscriber().onEvent(event);
                }
            }
        }
    }
}
