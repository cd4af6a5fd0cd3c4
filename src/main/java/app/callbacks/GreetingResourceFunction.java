/*
 * Maps a greeting stage number to the string-array resource the conversation fragment greets from.
 * Stage 0 chooses by pause recency and hour of day. Stage 1 has a fixed array. Every other value,
 * negatives included, gets greeting_2.
 */
package app.callbacks;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Function;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public final class GreetingResourceFunction implements Function {
    public final ConversationFragment conversationFragment;

    public GreetingResourceFunction(ConversationFragment conversationFragment) {
        this.conversationFragment = conversationFragment;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        Integer num = (Integer) obj;
        Objects.requireNonNull(conversationFragment);
        int iIntValue = num.intValue();
        if (iIntValue == 0) {
            int iF = new DateTime().getHourOfDay();
            // A pause less than 300 seconds ago always gives the recent greeting. Otherwise the
            // hour decides: 0–3 midnight, 4–10 morning, 11–12 midday, 13–17 afternoon, 18–22
            // evening, 23 late night. For example, at 14:00 with a 600-second gap, 600 ≥ 300, so
            // afternoon is returned. A missing last_pause_time reads as 0, which makes the gap
            // large.
            return SystemUtils.currentTimeSeconds() - ((long) UserUtils.getAppPreferences().getInt("last_pause_time", 0)) < TimeUnit.MINUTES.toSeconds(5L) ? Integer.valueOf(R.array.greeting_0_recent) : iF < 4 ? Integer.valueOf(R.array.greeting_0_midnight) : iF < 11 ? Integer.valueOf(R.array.greeting_0_morning) : iF < 13 ? Integer.valueOf(R.array.greeting_0_midday) : iF < 18 ? Integer.valueOf(R.array.greeting_0_afternoon) : iF < 23 ? Integer.valueOf(R.array.greeting_0_evening) : Integer.valueOf(R.array.greeting_0_late_night);
        }
        if (iIntValue == 1) {
            return Integer.valueOf(R.array.greeting_1);
        }
        return Integer.valueOf(R.array.greeting_2);
    }
}
