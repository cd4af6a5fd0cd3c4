/*
 * Starts the screen for adding an event within a user-driven conversation and sends its result
 * back. The input must be an Input.AddEvent, and its event type picks the screen. A meal2 type
 * without a subtype opens today's meal chunk screen. Any other type opens the event editor with
 * post_changes and animate set to false and the topic's final text as result_format. The result
 * comes back through RxActivityResult, is filtered by EventEditorResultPredicate and is handed to
 * UserDrivenTopicResultConsumer, while errors go to ErrorLogConsumer2.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.activity.Meals2ChunkActivity;
import com.fenmero.meadowlark2.adapter.UserDrivenConversationAdapter;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.internal.functions.Functions;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;

import rx_activity_result2.RxActivityResult;

public final class TopicClickListener implements View.OnClickListener {
    public final UserDrivenConversationAdapter adapter;
    public final Input input;
    public final UserDrivenTopic topic;
    public final String eventType;

    public TopicClickListener(UserDrivenConversationAdapter adapter, Input input, UserDrivenTopic topic, String eventType) {
        this.adapter = adapter;
        this.input = input;
        this.topic = topic;
        this.eventType = eventType;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(adapter);

        // Any other kind of Input makes this cast throw ClassCastException.
        Input.AddEvent addInput = (Input.AddEvent) input;
        Intent intent;
        String type = addInput.getEventType();
        // totalActivity expands to Event.ACTIVE_EVENTS. Any other type, for example bloodGlucose,
        // becomes the one-element array {bloodGlucose}.
        String[] eventTypes = type.equals("totalActivity") ? Event.ACTIVE_EVENTS : new String[]{type};

        if (!type.equals("meal2") || addInput.getSubType() != null) {
            intent = new Intent(adapter.activity, EventEditorActivity.class).putExtra("event_types", eventTypes).putExtra("sub_type", addInput.getSubType()).putExtra("post_changes", false).putExtra("animate", false).putExtra("result_format", topic.getFinalText());
        } else {
            // The meal window is today in local time, sent in seconds. If the day starts at
            // 86,400,000 ms, start_time is 86,400. end_time is the start of the next day, so days
            // of 23 or 25 hours are still covered exactly.
            LocalDate today = LocalDate.now();
            long startTimeMillis = today.toDateTimeAtStartOfDay().getMillis();
            // The time zone is looked up at the window's start, with the seconds value cast to
            // int.
            intent = new Intent(adapter.activity, Meals2ChunkActivity.class).putExtra("title", adapter.activity.getString(R.string.food)).putExtra("event_types", new String[]{"meal2"}).putExtra("start_time", TimeUnit.MILLISECONDS.toSeconds(startTimeMillis)).putExtra("end_time", TimeUnit.MILLISECONDS.toSeconds(today.plusDays(1).toDateTimeAtStartOfDay().getMillis())).putExtra("time_zone", ActivityUtils.getTimeZoneAt((int) TimeUnit.MILLISECONDS.toSeconds(startTimeMillis)));
        }

        Activity activity = adapter.activity;
        new RxActivityResult.Builder<>(activity).startIntent(intent).filter(EventEditorResultPredicate.INSTANCE).subscribe(new UserDrivenTopicResultConsumer(adapter, type, topic, eventType), ErrorLogConsumer2.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        // The current screen stays still while the new one slides in; the row listeners use
        // slide_in_exit instead.
        adapter.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.stay);
    }
}
