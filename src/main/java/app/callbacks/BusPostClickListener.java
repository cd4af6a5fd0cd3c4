/*
 * Shared click listener: every click posts the integer 5 to RxBus. It first reads
 * ConversationFragment.defaultValue into a local.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.activity.ConversationFragment;

public final class BusPostClickListener implements View.OnClickListener {
    public static final BusPostClickListener INSTANCE = new BusPostClickListener();

    @Override
    public final void onClick(View v) {
        int defaultValue = ConversationFragment.defaultValue;
        RxBus.post(5);
    }
}
