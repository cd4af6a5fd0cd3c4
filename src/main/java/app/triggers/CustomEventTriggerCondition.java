/*
 * Matches custom events by name and serialises itself back to the same type and data JSON shape
 * that the constructor reads.
 */
package app.triggers;

import com.appboy.support.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the trigger condition for a custom event, which has the
 * event name contained in the condition
 */
public final class CustomEventTriggerCondition implements TriggerCondition {
  public String eventName;

  /**
   * Requires a data object holding event_name; if either is absent a JSONException is thrown.
   */
  public CustomEventTriggerCondition(JSONObject triggerAction) throws JSONException {
    JSONObject triggerData = triggerAction.getJSONObject("data");

    this.eventName = triggerData.getString("event_name");
  }

  @Override
  public boolean isTriggeredBy(TriggerEvent event) {
    if (event instanceof CustomEvent) {
      CustomEvent customEvent = (CustomEvent) event;
      // The comparison is exact and case-sensitive, and an event with a blank name never matches,
      // even if the condition's own name is blank.
      return !StringUtils.isNullOrBlank(customEvent.eventName)
            && customEvent.eventName.equals(eventName);
    }
    return false;
  }

  @Override
  public Object forJsonPut() {
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject();
      jsonObject.put("type", "custom_event");
      JSONObject dataObject = new JSONObject();
      dataObject.put("event_name", eventName);
      jsonObject.put("data", dataObject);
    } catch (JSONException e) {
      jsonObject = null;
    }
    return jsonObject;
  }
}
