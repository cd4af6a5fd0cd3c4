package com.fenmero.meadowlark2.activity;

import static com.fenmero.meadowlark2.testing.BluetoothDevices.savedEvent;
import static com.fenmero.meadowlark2.testing.BluetoothDevices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.BluetoothDevices;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

import io.realm.Realm;
import io.realm.Sort;

import standin.devices.SimulatedBloodPressureMonitor;
import standin.devices.SimulatedDevices;
import standin.devices.SimulatedScale;

import rx_activity_result2.HolderActivity;

/**
 * Device topics of the topic screen (UserDrivenConversationActivity): a topic whose input is an accessory input runs
 * it when clicked, and the screen closes with the status it got.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTopicsTest {
    @Before
    public void bluetoothOn() {
        BluetoothDevices.switchOn();
    }

    @After
    public void forgetDevices() {
        BluetoothDevices.forget();
    }

    /** Opens the topic screen with one topic holding the input, and clicks it. */
    static UserDrivenConversationActivity clickTopic(String input) throws Exception {
        ArrayList<UserDrivenTopic> sections = ServerInterface.getObjectMapper().readValue(
                "[{\"text\":\"Devices\",\"children\":[{\"text\":\"Device\",\"group\":\"group_device\",\"input\":" + input + "}]}]",
                new TypeReference<ArrayList<UserDrivenTopic>>() { });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDrivenConversationActivity.class)
                .putExtra("title", "devices").putExtra("text", "").putExtra("sections", sections);
        UserDrivenConversationActivity screen = Robolectric.buildActivity(UserDrivenConversationActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        return screen;
    }

    static String resultText(Activity screen) {
        return shadowOf(screen).getResultIntent().getStringExtra("result_text");
    }

    @Test
    public void bloodPressureMonitorPairsAndMeasures() throws Exception {
        SimulatedBloodPressureMonitor monitor = SimulatedDevices.add(new SimulatedBloodPressureMonitor("A4C138000001"));
        UserDrivenConversationActivity pair = clickTopic("{\"type\":\"pairAccessory\",\"subType\":\"BpMonitor\",\"brand\":\"iHealth\"}");
        waitFor(pair::isFinishing);
        assertEquals("status.bluetooth.pair.successful", resultText(pair));
        assertTrue(UserUtils.getServerPreferences().getString("accessory_pairedBPM", "").contains("A4C138000001"));

        UserDrivenConversationActivity measure = clickTopic("{\"type\":\"accessoryMeasure\",\"subType\":\"BpMonitor\",\"brand\":\"iHealth\"}");
        monitor.measure(128, 84, 70, 0);
        waitFor(measure::isFinishing);
        assertEquals("status.bluetooth.transfer.successful", resultText(measure));
        try (Realm realm = Realm.getDefaultInstance()) {
            Event saved = realm.where(Event.class).equalTo("type", "bloodPressure").sort("startTime", Sort.DESCENDING).findFirst();
            assertEquals(128.0, saved.getSystolicBloodPressure(), 0);
            assertEquals(84.0, saved.getDiastolicBloodPressure(), 0);
        }
    }

    static final String PAIRED_HS2 = "{\"id\":\"004D32A1B2C3\",\"name\":\"HS2\",\"peripheralId\":\"00:4D:32:A1:B2:C3\"}";

    @Test
    public void scaleWeighsAndSyncsItsHistory() throws Exception {
        SimulatedScale scale = SimulatedDevices.add(new SimulatedScale("004D32A1B2C3"));
        UserUtils.getServerPreferences().edit().putString("accessory_pairedWeightScale", PAIRED_HS2).commit();
        UserDrivenConversationActivity weigh = clickTopic("{\"type\":\"accessoryMeasure\",\"subType\":\"WeightScale\",\"brand\":\"iHealth\"}");
        waitFor(scale::isLinked);
        scale.weigh(79.5);
        waitFor(weigh::isFinishing);
        assertEquals("status.bluetooth.transfer.successful", resultText(weigh));

        // the sync screen (MultistepProcessActivity, started through RxActivityResult's holder) downloads the history
        long then = System.currentTimeMillis() / 1000 - 86400;
        scale.store(80.0, new Date(then * 1000));
        UserDrivenConversationActivity sync = clickTopic("{\"type\":\"accessoryData\",\"subType\":\"WeightScale\",\"brand\":\"iHealth\"}");
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(sync).getNextStartedActivity()).setup().get();
        Intent opened = shadowOf(holder).getNextStartedActivityForResult().intent;
        MultistepProcessActivity screen = Robolectric.buildActivity(MultistepProcessActivity.class, opened).setup().get();
        waitFor(() -> screen.textBoxCenterText.isShown() && savedEvent(then) != null);
        assertEquals(80.0 * 2.20462, savedEvent(then).getQuantity(), 1e-6);
        screen.bottomLeftButton.performClick(); // done
        shadowOf(holder).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("status.bluetooth.transfer.successful", resultText(sync));
        assertTrue(sync.isFinishing());
    }
}
