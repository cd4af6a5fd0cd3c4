package com.fenmero.meadowlark2.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import rx_activity_result2.HolderActivity;

/** What an activity started: waits for it, or answers an intent it started for a result through RxActivityResult. */
public final class Launches {
    /** The intent started for a result. */
    public final Intent intent;
    private final HolderActivity holder;

    private Launches(HolderActivity holder) {
        this.holder = holder;
        this.intent = shadowOf(holder).getNextStartedActivityForResult().intent;
        shadowOf(holder).getNextStartedActivity(); // the same start, from the list of all starts
    }

    /** The next activity that from starts (waiting up to 10 s for background work), or null. */
    public static Intent next(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        SignedInUser.await(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The intent from started through RxActivityResult's holder activity, which is created here. */
    public static Launches forResult(Activity from) throws InterruptedException {
        Intent holder = next(from);
        if (holder == null || !HolderActivity.class.getName().equals(holder.getComponent().getClassName())) {
            throw new AssertionError("nothing started for a result: " + holder);
        }
        return new Launches(Robolectric.buildActivity(HolderActivity.class, holder).setup().get());
    }

    /** Returns the result to the caller, as the started activity would. */
    public void answer(int resultCode, Intent data) {
        shadowOf(holder).receiveResult(intent, resultCode, data);
        ShadowLooper.idleMainLooper();
    }
}
