/*
 * Feeds a RecyclerView for the weight tab. It shows an optional title row when the new dashboard
 * is on, then a chart of the given points over a fixed time window, then one row per weight event,
 * or a single placeholder row when there are no events. getItemCount and getItemViewType work out
 * the row layout from the event list and the dashboard flag. onCreateViewHolder inflates a holder
 * for each type and onBindViewHolder fills it. Clicks on an event row go to
 * WeightEventClickListener with that row's event.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.view.chart.TimeSeriesChartView;

import app.listeners.WeightEventClickListener;

import java.util.List;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

public class WeightDataTabAdapter extends DataTabAdapter {
  public final Activity activity;
  @BindColor(R.color.primary) public int pointColor;
  @BindColor(android.R.color.black) public int axisColor;
  @BindString(R.string.weight_units_metric) public String kg;
  @BindString(R.string.weight_units_imperial) public String lb;
  public final List<TimeSeriesChartView.Point> points;
  public final long windowStart;
  public final long windowEnd;
  public final List<Event> events;

  public WeightDataTabAdapter(Activity activity, List<TimeSeriesChartView.Point> points,
                              long windowStart, long windowEnd, List<Event> events) {
    this.activity = activity;
    // Fills the color and unit-string fields from the activity's resources; this has to happen
    // before any row is bound, since the chart and event rows read these fields.
    ButterKnife.bind(this, activity.getWindow().getDecorView());

    this.points = points;
    this.windowStart = windowStart;
    this.windowEnd = windowEnd;
    this.events = events;
  }

  @Override
  public int getItemCount() {
    // Counts one chart row plus one row per event, with a floor of two so an empty list still gets
    // the placeholder: 3 events give 4 and no events give 2. The new dashboard adds the title row,
    // giving 5 or 3.
    int eventsCount = Math.max(events.size() + 1, 2);
    if (UserUtils.isNewDashboardEnabled()) {
      eventsCount++;
    }
    return eventsCount;
  }

  // View types: 0 title, 1 chart, 2 weight entry, 3 empty placeholder.
  @Override
  public int getItemViewType(int position) {
    // With the title row, positions shift by one: 0 is the title, 1 is the chart, and every later
    // position is an event or the placeholder.
    if (UserUtils.isNewDashboardEnabled()) {
      switch (position) {
        case 0:
          return 0;
        case 1:
          return 1;
        default:
          return events.isEmpty() ? 3 : 2;
      }
    }

    if (position == 0) return 1;
    return events.isEmpty() ? 3 : 2;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof DataTabAdapter.ChartViewHolder) {
      DataTabAdapter.ChartViewHolder chartHolder = (DataTabAdapter.ChartViewHolder) holder;
      chartHolder.chart.setPoints(points, true);
      chartHolder.chart.setAxisColor(axisColor);
      chartHolder.chart.setLineColor(pointColor);
      chartHolder.chart.setXStartWindow(windowStart);
      chartHolder.chart.setXEndWindow(windowEnd);
      chartHolder.chart.setShowDateLabels(false);
      chartHolder.chart.setPlaceholder(activity.getString(R.string.chart_empty));
    } else if (holder instanceof WeightViewHolder) {
      int titleOffset = UserUtils.isNewDashboardEnabled() ? 1 : 0;
      WeightViewHolder weightHolder = (WeightViewHolder) holder;
      // Skips the chart row and, when present, the title row: with the new dashboard, position 2
      // maps to events.get(0); without it, position 1 does.
      Event event = events.get((position - titleOffset) - 1);
      weightHolder.date.setText(DateTimeFormat.shortDateTime().print(event.getEndDateTime()));
      weightHolder.amount.setText(GeneralUtils.roundToScale(event.getQuantityNormalized().doubleValue(), 1).toPlainString());
      // The unit label follows the user's metric setting, not anything stored on the event.
      weightHolder.units.setText(UserUtils.isMetricUser() ? kg : lb);
      weightHolder.itemView.setOnClickListener(new WeightEventClickListener(this, event));
    } else if (holder instanceof EmptyViewHolder) {
      ((EmptyViewHolder)holder).text.setText(R.string.your_weight_history_is_empty);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 1:
        return new DataTabAdapter.ChartViewHolder(LayoutInflater.from(activity).inflate(R.layout.chart_item, parent, false));
      case 2:
        return new WeightViewHolder(LayoutInflater.from(activity).inflate(R.layout.amount_item, parent, false));
      case 3:
        return new EmptyViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_empty, parent, false));
      case 0:
        // The title holder comes from the shared DataTabAdapter factory instead of being inflated
        // here.
        return DataTabAdapter.TitleViewHolder.createViewHolder(parent, R.string.weight_title);
      default:
        Timber.d("Unknown view type: %d", viewType);
        return null;
    }
  }

  public static class WeightViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.date) public LarkTextView date;
    @BindView(R.id.amount) public LarkTextView amount;
    @BindView(R.id.units) public LarkTextView units;

    public WeightViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
