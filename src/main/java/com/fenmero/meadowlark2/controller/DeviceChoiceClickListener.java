/*
 * Resolves a pending device-choice Single with the list item at the clicked index; the controller
 * argument is not kept.
 */
package com.fenmero.meadowlark2.controller;

import android.content.DialogInterface;

import io.reactivex.SingleEmitter;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.List;

public class DeviceChoiceClickListener implements DialogInterface.OnClickListener {
  /**
   * A SingleEmitter delivers only its first onSuccess, so later clicks have no effect.
   */
  public final SingleEmitter emitter;
  public final List list;

  public DeviceChoiceClickListener(BTDeviceController controller, SingleEmitter s, List list) {
    this.emitter = s;
    this.list = list;
  }

  /**
   * which must be a valid index into list.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    ((SingleEmitter) emitter).onSuccess(list.get(which));
  }
}
