/*
 * Matches any AppOpenEvent regardless of its contents and serialises to a JSON object holding only
 * the type open.
 */
package app.triggers;

import org.json.JSONException;
import org.json.JSONObject;

public final class OpenTriggerCondition implements TriggerCondition {
  @Override
  public boolean isTriggeredBy(TriggerEvent event) {
    return event instanceof AppOpenEvent;
  }

  @Override
  public Object forJsonPut() {
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject();
      jsonObject.put("type", "open");
    } catch (JSONException e) {
      jsonObject = null;
    }
    return jsonObject;
  }
}
