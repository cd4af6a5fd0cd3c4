/*
 * Reports a successful Bluetooth connect by feeding a fixed status key to the conversation
 * controller as user input; the emitted value itself is ignored.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.functions.Consumer;

public final class BluetoothConnectSuccessHandler implements Consumer
{
	public BluetoothConnectSuccessHandler(final ConversationFragment fragment)
	{
		this.fragment = fragment;
	}

	public final ConversationFragment fragment;

	@Override public void accept(final Object o) throws Exception
	{
		this.fragment.conversationController.setUserInput("status.bluetooth.connect.successful");
	}
}
