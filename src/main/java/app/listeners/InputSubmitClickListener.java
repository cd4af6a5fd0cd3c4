/*
 * On click, builds a fresh InputPresenterBaseObject from the adapter's activity and subscribes to
 * the input's result. The value goes to InputResultConsumer together with the captured text, and
 * any error goes to ErrorLogConsumer2.
 */
package app.listeners;

import android.view.View;

import com.fenmero.meadowlark2.activity.InputPresenterBaseObject;
import com.fenmero.meadowlark2.adapter.UserDrivenConversationAdapter;
import com.fenmero.meadowlark2.model.Input;

public final class InputSubmitClickListener implements View.OnClickListener {
	public final String text;
	public final Input input;
	public final UserDrivenConversationAdapter adapter;

	public InputSubmitClickListener(UserDrivenConversationAdapter adapter, Input input, String text) {
		this.adapter = adapter;
		this.input = input;
		this.text = text;
	}

	@Override
	public final void onClick(View v) {
		InputPresenterBaseObject inputPresenterBaseObject = new InputPresenterBaseObject(adapter.activity);
		input.getResult(inputPresenterBaseObject).subscribe(new InputResultConsumer(adapter, text), ErrorLogConsumer2.INSTANCE);
	}
}
