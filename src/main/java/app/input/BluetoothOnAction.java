/*
 * Completes the Maybe with a fixed success value: the waitForBluetooth text paired with the status
 * key "status.bluetooth.on", with the flag true.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Action;

public final class BluetoothOnAction implements Action {
  public final Input.WaitForBluetooth waitForBluetooth;
  public final MaybeEmitter emitter;

  public BluetoothOnAction(Input.WaitForBluetooth waitForBluetooth, MaybeEmitter emitter) {
    this.waitForBluetooth = waitForBluetooth;
    this.emitter = emitter;
  }

  @Override
  public final void run() {
    // run takes no input, so the emitted result never depends on what triggered it.
    emitter.onSuccess(new InputResult(waitForBluetooth.getText(), "status.bluetooth.on", true));
  }
}
