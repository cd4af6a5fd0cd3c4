/*
 * Decides what a tap on a menu topic does. A locked topic opens the purchase screen; a topic with
 * an input dispatches on the input's kind to an editor activity, a Bluetooth measurement, pairing
 * or sync, or a stored preference, and most of these hand their result to a consumer that reports
 * the selection back to the menu. A topic with a group but no input is sent only when the menu
 * sits in MainActivity, and any other topic opens a submenu built from its sections. Every path
 * except the submenu collapses the menu at the end.
 */
package app.foodlog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;
import com.fenmero.meadowlark2.activity.InputPresenterBaseObject;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.activity.Meals2ChunkActivity;
import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.view.UserDrivenMenu;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;

import rx_activity_result2.RxActivityResult;

/**
 * Listens for click events on any menu item
 */
public final class MenuItemClickListener implements View.OnClickListener {

    public final UserDrivenMenu menu;
    public final UserDrivenTopic theTopic;
    public final String title;

    public MenuItemClickListener(UserDrivenMenu menu, UserDrivenTopic topic, String title) {
        this.menu = menu;
        theTopic = topic;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        final UserDrivenMenu menu = this.menu;
        final UserDrivenTopic theTopic = this.theTopic;
        final String name = this.title;

        final String group = theTopic.getGroup();
        Input input = theTopic.getInput();
        boolean shouldCollapseMenu = true;

        // Locked topics are checked first, so their input never runs. The purchase screen starts
        // with request code 101.
        if (theTopic.isLocked()) {
            Intent i = new Intent(menu.activity, InAppPurchaseActivity.class);
            menu.activity.startActivityForResult(i, 101);
            menu.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
        } else if (input != null) {
            if (input instanceof Input.AddEvent) {
                Input.AddEvent addEvent = (Input.AddEvent) input;
                String eventType = addEvent.getEventType();
                // "totalActivity" expands to the whole Event.ACTIVE_EVENTS set; any other type is
                // wrapped as a one-element array.
                String[] eventTypes = eventType.equals("totalActivity") ? Event.ACTIVE_EVENTS : new String[]{eventType};
                Intent intent;
                // A plain meal2 entry opens today's food view instead of the editor; the day
                // bounds are sent in seconds, so a start of 86,400,000 ms becomes 86,400.
                if (eventType.equals("meal2") && addEvent.getSubType() == null) {
                    LocalDate today = LocalDate.now();
                    long startTime = today.toDateTimeAtStartOfDay().getMillis();
                    intent = new Intent(menu.activity, Meals2ChunkActivity.class)
                            .putExtra("title", menu.activity.getString(R.string.food))
                            .putExtra("event_types", new String[]{"meal2"})
                            .putExtra("start_time", TimeUnit.MILLISECONDS.toSeconds(startTime))
                            .putExtra("end_time", TimeUnit.MILLISECONDS.toSeconds(today.plusDays(1).toDateTimeAtStartOfDay().getMillis()))
                            .putExtra("time_zone", ActivityUtils.getTimeZoneAt((int) TimeUnit.MILLISECONDS.toSeconds(startTime)));

                } else {
                    intent = new Intent(menu.activity, EventEditorActivity.class)
                            .putExtra("event_types", eventTypes)
                            .putExtra("sub_type", addEvent.getSubType())
                            .putExtra("post_changes", false)
                            .putExtra("animate", false)
                            .putExtra("result_format", theTopic.getFinalText());
                }
                // Only results with code 101 reach ActivityResultConsumer, so backing out of the
                // editor or food view reports nothing; errors are logged by ErrorLogConsumer.
                new RxActivityResult.Builder<>(menu.activity)
                        .startIntent(intent)
                        .filter(ActivityResultPredicate.INSTANCE)
                        .subscribe(new ActivityResultConsumer(menu, eventType, theTopic, group), ErrorLogConsumer.instance,
                                Functions.EMPTY_ACTION, Functions.emptyConsumer());

                // Called after the activity is started so the slide-in animation replaces the
                // default transition for that launch.
                menu.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.stay);
            } else if (input instanceof Input.AccessoryMeasure) {
                Input.AccessoryMeasure measure = (Input.AccessoryMeasure) input;
                String subType = measure.getSubType();
                String brand = measure.getBrand();
                BluetoothUtils.getDeviceController(subType, brand);
                // An iGlucose monitor goes to the glucose editor under the fixed group
                // "group_user_add_glucose" instead of taking a measurement; every other brand or
                // subtype takes the measurement path.
                if (subType.equals("BgMonitor")) {
                    if (brand.equals("iGlucose")) {
                        menu.launchEventEditor("group_user_add_glucose", "bloodGlucose", theTopic);
                    } else {
                        input.getResult(new InputPresenterBaseObject(menu.activity))
                                .subscribe(new MeasureResultConsumer(menu, theTopic, group), ErrorLogConsumer.instance);
                    }
                } else {
                    input.getResult(new InputPresenterBaseObject(menu.activity))
                            .subscribe(new MeasureResultConsumer(menu, theTopic, group), ErrorLogConsumer.instance);
                }

            } else if (input instanceof Input.PairAccessory) {
                // Pairing results go to InputResultConsumer rather than MeasureResultConsumer.
                input.getResult(new InputPresenterBaseObject(menu.activity))
                        .subscribe(new InputResultConsumer(menu, theTopic, group), ErrorLogConsumer.instance);
            } else if (input instanceof Input.AccessoryData) {
                Input.AccessoryData data = (Input.AccessoryData) input;
                String subType = data.getSubType();
                String brand = data.getBrand();
                String text = theTopic.getFinalText();
                BTDeviceController controller = BluetoothUtils.getDeviceController(subType, brand);
                // && binds tighter than ||, so this reads as a paired weight scale, or any
                // BgMonitor; an unpaired scale or any other subtype falls through to the weight
                // editor.
                if (subType.equals("WeightScale") && controller.hasPairedDevice() || subType.equals("BgMonitor")) {
                    InputPresenterBaseObject presenter = new InputPresenterBaseObject(menu.activity);
                    // The presenter is asked to format the result only when the topic has a
                    // final-text template for SyncResultConsumer to fill in.
                    presenter.willFormatInputResult = text != null;
                    input.getResult(presenter)
                            .subscribe(new SyncResultConsumer(menu, subType, menu.activity, theTopic, text, group), ErrorLogConsumer.instance);
                } else {
                    menu.launchEventEditor(group, "weight", theTopic);
                }

            } else if (input instanceof Input.LocalSetting) {
                Input.LocalSetting setting = (Input.LocalSetting) input;
                // The preference is stored before the selection is reported, with the topic's
                // final text and no server input.
                UserUtils.setBooleanPreference(setting.getKey(), setting.getValue());
                menu.onTopicSelected(theTopic, theTopic.getFinalText(), group, null);
            }
        } else if (group != null) {
            // Outside MainActivity this branch does nothing but collapse the menu.
            if (menu.activity instanceof MainActivity) {
                menu.sendTopic(theTopic, theTopic.getFinalText(), group, null);
            }
        } else {
            ArrayList<UserDrivenTopic> sections = theTopic.getSections();
            ArrayList<UserDrivenTopic> children = theTopic.getChildren();

            // Non-empty children replace the sections as the source of the submenu.
            if (children != null && children.size() > 0) sections = children;

            // Flatten the sections into one list, marking plain topics as headers
            ArrayList<UserDrivenTopic> topics = new ArrayList<>();
            // Example: sections [A with a group and text "x", B with neither sections nor group
            // but children b1, b2] give [A, B as header, b1, b2]; a grouped section with empty
            // text would add only its children.
            for (UserDrivenTopic section : sections) {
                if (section.getSections() != null || section.getGroup() != null) {
                    if (TextUtils.isEmpty(section.getText())) {
                        topics.addAll(section.getChildren());
                    } else {
                        topics.add(section);
                    }
                } else {
                    section.setHeader(true);
                    topics.add(section);
                    topics.addAll(section.getChildren());
                }
            }
            // The new frame is titled with the tapped topic's title and rendered right away;
            // collapse is skipped so the new level stays visible.
            menu.menuStack.push(new UserDrivenMenu.MenuFrame(name, topics, true));
            menu.renderMenu();
            shouldCollapseMenu = false;
        }

        if (shouldCollapseMenu) {
            menu.collapse();
        }
    }
}
