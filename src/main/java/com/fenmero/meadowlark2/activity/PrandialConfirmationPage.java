/*
 * Lets the user mark a blood glucose event from the intent extras as taken after a meal or not,
 * then save or delete it. onCreate reads the event, binds the views and draws two charts: the
 * reading in prandialInfo, and a colored band of glucose ranges in glucoseRangesChart, which stays
 * invisible until an answer is chosen. Choosing an answer sets the event's sub type, redraws both
 * charts and enables saving. Save runs an upsert transaction and finishes with RESULT_OK. Delete
 * runs the event through an observable with EventTransactionHandler and reports completion or
 * error to the page's prandial callbacks.
 */
package com.fenmero.meadowlark2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.LarkColor;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.NumberLevel;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.fenmero.meadowlark2.view.SegmentedGroup;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableFromObservable;

import java.util.ArrayList;
import java.util.Arrays;

import app.callbacks.EventTransactionHandler;
import app.callbacks.EventUpsertTransaction;
import app.callbacks.OkClickListener;
import app.callbacks.PrandialErrorConsumer;
import app.callbacks.PrandialTimeoutAction;

import org.apache.commons.lang3.Range;

/**
 * Page showing a logged blood glucose event together with the glucose ranges. The user answers
 * whether it was taken after a meal and can then:
 * - Delete
 * - Save
 */
public class PrandialConfirmationPage extends MeadowlarkActivity {
    @BindView(R.id.prandial_info)
    public FrameLayout prandialInfo;

    @BindView(R.id.glucose_ranges_chart)
    public FrameLayout glucoseRangesChart;

    @BindView(R.id.delete_button)
    public TextView deleteButton;

    @BindView(R.id.save_button)
    public TextView saveButton;

    @BindView(R.id.question_input)
    public SegmentedGroup questionInput;

    /**
     * Read from the "event" extra in onCreate and changed in place by the answer listener; with no
     * extras it is null, and the first chart drawing dereferences it.
     */
    public Event event;
    /**
     * Stays false until an answer is chosen, and becomes true only if the event then has both a
     * sub type and a quantity; while false, Save shows a dialog and does not save.
     */
    public boolean saveEnabled = false;

    //
    // Lifecycle
    //

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_prandial_confirmation_screen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getIntent().getExtras() == null ?
                new Bundle() : getIntent().getExtras();
        event = (Event) data.get("event");

        setContentView(R.layout.activity_prandial_confirmation);
        ButterKnife.bind(this, getWindow().getDecorView());

        // Draw prandial chart
        glucoseRangesChart.setBackgroundColor(Color.TRANSPARENT);
        // The first ranges chart is built with a null type, which uses 70 to 130 as the normal
        // band; updatePrandialChart right after replaces it with a chart for the event's own sub
        // type.
        Attachment ranges = buildGlucoseRangesChart(null);
        glucoseRangesChart.addView(ranges.getViewInConversation(this));
        // INVISIBLE keeps the chart's space reserved; the answer listener makes it visible.
        glucoseRangesChart.setVisibility(View.INVISIBLE);
        updatePrandialChart();

        // Setup listeners for form interaction
        questionInput.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // One specific button id maps to "notAfterMeal"; any other checked id, including
                // -1 when the selection is cleared, maps to "afterMeal".
                if (checkedId == 2131296409) {
                    event.setSubType("notAfterMeal");
                    updatePrandialChart();
                } else {
                    event.setSubType("afterMeal");
                    updatePrandialChart();
                }

                // Enable save button
                saveEnabled = event.getSubType() != null && event.getQuantity() != null;
                // Any answer colors the save label with the primary color and reveals the ranges
                // chart.
                saveButton.setTextColor(getResources().getColor(R.color.primary));
                glucoseRangesChart.setVisibility(View.VISIBLE);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With saving enabled, the upsert is passed to ActivityUtils.executeTransaction
                // and the page then finishes with RESULT_OK.
                if (saveEnabled) {
                    EventUpsertTransaction txn = new EventUpsertTransaction(
                            PrandialConfirmationPage.this, event);
                    ActivityUtils.executeTransaction(txn);

                    finishWithResult(Activity.RESULT_OK);
                } else {
                    // Show error dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(PrandialConfirmationPage.this);
                    builder.setMessage(R.string.select_prandial_status_message);
                    builder.setPositiveButton(android.R.string.ok, OkClickListener.instance);
                    Dialog dialog = builder.create();
                    // Asks for the soft keyboard to be shown when the dialog window takes focus.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    dialog.show();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps the single event in an Observable that runs EventTransactionHandler as a
                // side effect; CompletableFromObservable discards the item itself, and nothing
                // runs until subscribe.
                Observable events = Observable.fromIterable(Arrays.asList(event))
                    .doOnNext(new EventTransactionHandler(PrandialConfirmationPage.this));
                // Both callbacks get the page itself, not this anonymous click listener.
                // PrandialTimeoutAction runs on completion and PrandialErrorConsumer on error.
                new CompletableFromObservable<>(events)
                        .subscribe(new PrandialTimeoutAction(PrandialConfirmationPage.this),
                                new PrandialErrorConsumer(PrandialConfirmationPage.this));
            }
        });
    }

    /**
     * Returns an empty Intent as result data, so the caller only learns the result code.
     */
    public void finishWithResult(int resultCode) {
        // Sends "waiting_state" to the looked-up device controller before any result is returned.
        BluetoothUtils.getDeviceController("BgMonitor", "iHealth").stateChanges.onNext("waiting_state");

        setResult(resultCode, new Intent());
        finish();
    }

    /**
     * Rebuilds both charts from the event's current quantity and sub type, clearing old child
     * views first so repeated calls never stack charts. The reading chart uses the wider view and
     * the attachment's widget background. The ranges chart is drawn in its widget form, unlike the
     * conversation form added in onCreate.
     */
    public final void updatePrandialChart() {
        prandialInfo.removeAllViews();
        Attachment attachment = Attachment.BloodGlucoseChart.createBloodGlucoseChart(event.getQuantity(),
                event.getSubType());
        Attachment.BloodGlucoseChart bgAttachment = (Attachment.BloodGlucoseChart) attachment;
        bgAttachment.setUseWiderView();

        // Draw into parent
        prandialInfo.setBackground(bgAttachment.getBackgroundInWidget(this));
        prandialInfo.addView(attachment.getViewInConversation(this));

        // Draw ranges
        glucoseRangesChart.removeAllViews();
        Attachment ranges = buildGlucoseRangesChart(event.getSubType());
        glucoseRangesChart.addView(ranges.getViewInWidget(this));
    }
    /**
     * Builds five adjoining colored segments from 1 to 300, plus one black marker at the event's
     * reading. Only the normal/high boundary depends on type: "afterMeal" uses 180, while null or
     * any other value, including "notAfterMeal", uses 130.
     */
    public final Attachment.SegmentsChart buildGlucoseRangesChart(String type) {
        ArrayList<Pair<Range<Integer>, LarkColor>> segments = new ArrayList<>();

        // Segments
        if (type == null) {
            Range range = Range.between(1, 54);
            segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelVeryLow)));
            range = Range.between(54, 70);
            segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelLow)));
            range = Range.between(70, 130);
            segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelNormal)));
            range = Range.between(130, 250);
            segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelHigh)));
            range = Range.between(250, 300);
            segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelVeryHigh)));
        }
        else {
            if (type.equals("afterMeal")) {
                Range range = Range.between(1, 54);
                segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelVeryLow)));
                range = Range.between(54, 70);
                segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelLow)));
                range = Range.between(70, 180);
                segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelNormal)));
                range = Range.between(180, 250);
                segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelHigh)));
                range = Range.between(250, 300);
                segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelVeryHigh)));
            }
            else {
                Range range = Range.between(1, 54);
                segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelVeryLow)));
                range = Range.between(54, 70);
                segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelLow)));
                range = Range.between(70, 130);
                segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelNormal)));
                range = Range.between(130, 250);
                segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelHigh)));
                range = Range.between(250, 300);
                segments.add(new Pair<>(range, ActivityUtils.colorForLevel(NumberLevel.NumberLevelVeryHigh)));
            }
        }

        // Marker
        double value = event.getQuantity();
        ArrayList<Pair<Double, LarkColor>> markers = new ArrayList<>();
        // The marker position is the reading divided by the span of the whole chart, the last
        // maximum minus the first minimum, which is 300 − 1 = 299 for every type; a reading of 150
        // gives 150 / 299 ≈ 0.50, and readings above 299 give more than 1.
        double range = ((Integer) segments.get(segments.size() - 1).first.getMaximum()).floatValue()
                - ((Integer) segments.get(0).first.getMinimum()).intValue();
        markers.add(new Pair<>(value/range, LarkColor.fromText("black")));

        // Render
        return Attachment.SegmentsChart.createSegementsChart(
                Attachment.SegmentsChart.createSegments(segments),
                Attachment.SegmentsChart.createMarkers(markers, null)
        );
    }
}
