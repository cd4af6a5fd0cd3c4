package com.fenmero.meadowlark2;

import com.fenmero.meadowlark2.model.InAppNotification;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app-wide event bus. Integer events, by channel: 0 profile photo changed, 1 program or
 * purchase changed, 2 preferences or units changed, 3 Bluetooth job done, 4 session invalid (sign
 * out), 5 toggle the "+" menu, 6 end of conversation. In-app notifications have their own stream.
 */
public final class RxBus {

    private static final Subject<Integer> bus = PublishSubject.<Integer>create().toSerialized();

    public static final Subject<InAppNotification> notifications =
            PublishSubject.<InAppNotification>create().toSerialized();

    public static void post(int event) {
        bus.onNext(event);
    }

    /** A response without a notification posts nothing. */
    public static void post(InAppNotification notification) {
        if (notification != null) {
            notifications.onNext(notification);
        }
    }

    public static Observable<Integer> listen(int event) {
        return bus.filter(value -> value == event);
    }
}
