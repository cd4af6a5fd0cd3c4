/*
 * A clickable text span that opens the alert named by alertKey through Reporter and always draws
 * underlined. It is blue until clicked and dark blue afterwards.
 */
package com.fenmero.meadowlark2.controller;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.vallelia.ble.report.Reporter;
import com.fenmero.meadowlark2.activity.MultistepProcessActivity;
import com.fenmero.meadowlark2.utility.AlertUtils;

import java.util.Map;
import java.util.Set;

public final class SubtitleAlertLinkSpan extends ClickableSpan {
  public final AlertUtils.AlertInterface alertInterface;
  public final MultistepProcessActivity activity;
  public final String alertKey;
  public final Set states;
  public final Map alertsMap;
  /**
   * Only ever set to true. updateDrawState reads it on the next redraw.
   */
  public boolean clicked = false;

  /**
   * The set parameter becomes states and s becomes alertKey.
   */
  public SubtitleAlertLinkSpan(AlertUtils.AlertInterface alertInterface, MultistepProcessActivity multistepProcessActivity, Set set, String s, Map map) {
    this.alertInterface = alertInterface;
    activity = multistepProcessActivity;
    states = set;
    alertKey = s;
    alertsMap = map;
  }

  @Override
  public void onClick(View view) {
    Reporter.showAlert(alertInterface, activity, states, alertKey, alertsMap);
    clicked = true;
  }

  @Override
  public void updateDrawState(TextPaint textPaint) {
    super.updateDrawState(textPaint);
    textPaint.setUnderlineText(true);
    if (clicked) {
      textPaint.setColor(Color.rgb(0, 0, 102));
    } else {
      textPaint.setColor(Color.BLUE);
    }
  }
}
