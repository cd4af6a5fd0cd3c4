/*
 * Turns a failed Bluetooth connect into user input for the conversation controller, preferring the
 * error's own message over a fixed status key.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.functions.Consumer;

public final class BluetoothConnectErrorHandler implements Consumer
{
	public BluetoothConnectErrorHandler(final ConversationFragment fragment)
	{
		this.fragment = fragment;
	}

	public final ConversationFragment fragment;

	@Override public void accept(final Object o) throws Exception
	{
		Throwable throwable = (Throwable) o;
		String status = "status.bluetooth.connect.failed";

		// A Throwable without a message keeps the default status key; otherwise the raw message
		// text is sent as the user input instead.
		if (throwable.getMessage() != null)
		{
			status = throwable.getMessage();
		}
		fragment.conversationController.setUserInput(status);
	}
}
