/*
 * Binds the toolbar, subtitle, list and add button onto an EventsChunkActivity. Clicking the add
 * button opens EventEditorActivity for the screen's event types and date, using a slide-in
 * transition; unbind does nothing.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;

public class EventsChunkActivity_ViewBinding implements Unbinder {

  public EventsChunkActivity_ViewBinding(final EventsChunkActivity target, View source) {
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.subtitle = Utils.castView(Utils.findRequiredView(source, R.id.subtitle, "field 'subtitle'"), R.id.subtitle, "field 'subtitle'", LarkTextView.class);
    target.list = Utils.castView(Utils.findRequiredView(source, R.id.list, "field 'list'"), R.id.list, "field 'list'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.floating_action_button, "field 'floatingActionButton' and method 'onFloatingActionButtonClick'");
    target.floatingActionButton = Utils.castView(view, R.id.floating_action_button, "field 'floatingActionButton'", FloatingActionButton.class);
    final EventsChunkActivity floatingActionButtonActivity = target;
    // A debounced click ignores a rapid second tap, so only one editor is opened.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        // eventTypes and endTime are read when the button is clicked, so the values set in
        // onCreate are used. endTime is converted from seconds to millis and becomes a LocalDate
        // in the default zone.
        floatingActionButtonActivity.startActivity(new Intent(floatingActionButtonActivity, EventEditorActivity.class)
            .putExtra("event_types", floatingActionButtonActivity.eventTypes)
            .putExtra("date", new LocalDate(TimeUnit.SECONDS.toMillis(floatingActionButtonActivity.endTime))));
        floatingActionButtonActivity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
      }
    });
  }

  @Override public void unbind() {
  }
}
