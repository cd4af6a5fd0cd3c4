/*
 * Hides the adapter's hidden button, then hides the fragment's option views one tick at a time.
 * The ticks come from an interval observable that starts at once and repeats every 100 ms.
 */
package app.listeners;

import android.view.View;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.adapter.ConversationAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.concurrent.TimeUnit;

import app.callbacks.OptionHideConsumer;

public final class OptionsPollClickListener implements View.OnClickListener {
	public final ConversationAdapter adapter;
	public final ConversationFragment fragment;
	
	public OptionsPollClickListener(ConversationAdapter adapter, ConversationFragment fragment) {
		this.adapter = adapter;
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		adapter.setHiddenButtonVisible(false);
		// The child count is read once here, so one tick is emitted per option present at click
		// time.
		int quantity = fragment.options.getChildCount();
		long initialDelay = 0;
		final long delayIncrement = 100;
		// With three options, ticks 0, 1 and 2 arrive at 0, 100 and 200 ms, and take then ends the
		// stream. Each tick is handled on the main thread by OptionHideConsumer, and errors go to
		// fragment.onError.
		Observable.interval(initialDelay, delayIncrement, TimeUnit.MILLISECONDS)
				.take(quantity)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new OptionHideConsumer(fragment), fragment::onError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
	}
}
