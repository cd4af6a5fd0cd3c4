/*
 * Reads a triggered action's id, time window, prefetch flag and trigger conditions from JSON, and
 * writes them back out with toJsonObject. Each entry of the trigger_condition array becomes a
 * condition object chosen by its type string. isTriggeredBy rejects any event outside the time
 * window, then returns true as soon as one condition accepts the event, so the conditions are
 * alternatives rather than all required. Message data stays null until setMessageData is called.
 * Subclasses must supply the execute, setLocalAssetPath and getPayload methods of TriggeredAction.
 */
package app.triggers;

import com.appboy.support.AppboyLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractTriggeredAction implements TriggeredAction {

  public static final String TAG = AppboyLogger.getAppboyLogTag(AbstractTriggeredAction.class);

  public final String id;
  public final TimeConstraints timeConstraints;
  public final List<TriggerCondition> triggerConditions = new ArrayList<>();
  public boolean prefetch;

  public MessageData messageData;

  public AbstractTriggeredAction(JSONObject triggeredAction) throws JSONException{
    this.id = triggeredAction.getString("id");
    this.timeConstraints = new TimeConstraints(triggeredAction);

    JSONArray conditionArray = triggeredAction.getJSONArray("trigger_condition");
    if (conditionArray != null && conditionArray.length() > 0) {
      final List<TriggerCondition> parsedTriggerConditions = new ArrayList<>();

      for (int i = 0; i < conditionArray.length(); i++) {
        // optJSONObject gives null for an entry that is not an object, so such entries are skipped
        // with a warning and the rest still parse.
        final JSONObject triggerConditionJson = conditionArray.optJSONObject(i);
        if (triggerConditionJson == null) {
          AppboyLogger.w(TriggerConditionParser.TAG, "Received null or blank trigger condition Json. Not parsing.");
          continue;
        }
        // A missing type key throws JSONException and aborts the whole constructor.
        final String triggerType = triggerConditionJson.getString("type");

        if (triggerType.equals("purchase")) {
          parsedTriggerConditions.add(new PurchaseTriggerCondition(triggerConditionJson));

        } else if (triggerType.equals("custom_event")) {
          parsedTriggerConditions.add(new CustomEventTriggerCondition(triggerConditionJson));

        } else if (triggerType.equals("push_click")) {
          parsedTriggerConditions.add(new PushClickTriggerCondition(triggerConditionJson));

        } else if (triggerType.equals("open")) {
          // Open and test conditions carry no data, so the JSON is not passed on.
          parsedTriggerConditions.add(new OpenTriggerCondition());

        } else if (triggerType.equals("iam_click")) {
          parsedTriggerConditions.add(new IamClickTriggerCondition(triggerConditionJson));

        } else if (triggerType.equals("test")) {
          parsedTriggerConditions.add(new TestTriggerCondition());

        } else if (triggerType.equals("custom_event_property")) {
          parsedTriggerConditions.add(new CustomEventPropertyTriggerCondition(triggerConditionJson));

        } else if (triggerType.equals("purchase_property")) {
          parsedTriggerConditions.add(new PurchasePropertyTriggerCondition(triggerConditionJson));

        } else {
          AppboyLogger.w(TriggerConditionParser.TAG,
              "Received triggered condition Json with unknown type: " + triggerType + ". Not parsing.");
        }
      }
      triggerConditions.addAll(parsedTriggerConditions);
    }
    // Defaults to true when the key is absent.
    this.prefetch = triggeredAction.optBoolean("prefetch", true);
  }

  @Override
  public void setMessageData(MessageData messageData) {
    this.messageData = messageData;
  }

  @Override
  public boolean shouldPrefetch() {
    return prefetch;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public MessageData getMessageData() {
    return messageData;
  }

  @Override
  public TimeConstraints getTimeConstraints() {
    return timeConstraints;
  }

  @Override
  public JSONObject forJsonPut() {
    return toJsonObject();
  }

  /**
   * Starts from the time-constraint object and adds id, trigger_condition and prefetch under the
   * same keys the constructor reads; returns null if any put throws, so callers must expect null.
   */
  public JSONObject toJsonObject() {
    try {
      JSONObject jsonObject = (JSONObject) this.timeConstraints.forJsonPut();
      jsonObject.put("id", this.id);

      if (triggerConditions != null) {
        JSONArray triggerConditionsJsonArray = new JSONArray();
        for (TriggerCondition triggerCondition : triggerConditions) {
          triggerConditionsJsonArray.put(triggerCondition.forJsonPut());
        }
        jsonObject.put("trigger_condition", triggerConditionsJsonArray);
        jsonObject.put("prefetch", prefetch);
      }

      return jsonObject;
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * Both bounds are strict: with startTime 100 and endTime 200, a current time of 150 passes while
   * 100 or 200 fails. The current time is read separately for each bound.
   */
  @Override
  public boolean isTriggeredBy(TriggerEvent event) {
    // A bound of -1 means that side of the time window is open
    boolean eventWithinEligibleTimeWindow =
        (timeConstraints.startTime == -1L || DateTimeUtils.currentTime() > timeConstraints.startTime)
            && (timeConstraints.endTime == -1L || DateTimeUtils.currentTime() < timeConstraints.endTime);
    if (!eventWithinEligibleTimeWindow) {
      AppboyLogger.d(TAG, "Triggered action " + id + "not eligible to be triggered by " + event.getId() + " event." +
          " Current device time outside triggered action time window.");
      return false;
    }
    // Returns on the first matching condition; with no conditions the result is false.
    for (TriggerCondition triggerCondition : triggerConditions) {
      if (triggerCondition.isTriggeredBy(event)) {
        return true;
      }
    }
    return false;
  }
}
