package app.triggers;

import android.content.Context;

import com.appboy.models.IPutIntoJson;

import org.json.JSONObject;

/**
 * An action that runs when a trigger event meets one of its conditions inside its time window.
 * Instances round-trip to JSON through forJsonPut.
 */
public interface TriggeredAction extends IPutIntoJson<JSONObject> {

  /**
   * The unique ID associated with this triggered action.
   */
  String getId();

  /**
   * Sets the associated in-app message data for this
   * action.
   *
   * @param messageData The in-app message data
   */
  void setMessageData(MessageData messageData);

  /**
   * @return The in-app message data for this action
   */
  MessageData getMessageData();

  /**
   * @return Time constraints on when this triggered action can run
   */
  TimeConstraints getTimeConstraints();

  /**
   * Executes the triggered action
   *
   * @param context           the context for opening resources
   * @param appConfiguration  the app configuration
   * @param triggerEvent      the event that triggered this action
   * @param delay             a delay before execution
   */
  void execute(Context context, AppConfiguration appConfiguration, TriggerEvent triggerEvent, long delay);

  /**
   * Whether the triggered action should be prefetched.
   */
  boolean shouldPrefetch();

  /**
   * Whether the triggered action can be triggered by the provided event. Returns true if the
   * current time is within the action's time window and one of its conditions is met.
   */
   boolean isTriggeredBy(TriggerEvent event);

  /**
   * This only records where the action's asset was stored on the device.
   */
  void setLocalAssetPath(String localAssetPath);

  /**
   * @return The trigger payload of this action
   */
  TriggerPayload getPayload();
}
