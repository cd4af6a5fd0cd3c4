/*
 * Matches in-app message click events by message id and, when button ids are given, by the clicked
 * button. The constructor reads data.id and an optional data.buttons array, and forJsonPut writes
 * the same iam_click shape back out.
 */
package app.triggers;

import com.appboy.support.StringUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IamClickTriggerCondition implements TriggerCondition {
  public String messageId;
  public Set<String> buttonIds = new HashSet<>();

  public IamClickTriggerCondition(JSONObject triggerAction) throws JSONException {
    JSONObject triggerData = triggerAction.getJSONObject("data");

    this.messageId = triggerData.getString("id");

    JSONArray buttonIdsJsonArray = triggerData.optJSONArray("buttons");
    if (buttonIdsJsonArray != null) {
      for (int i = 0; i < buttonIdsJsonArray.length(); i++) {
        // Duplicate button ids collapse into one set entry.
        buttonIds.add(buttonIdsJsonArray.getString(i));
      }
    }
  }

  @Override
  public boolean isTriggeredBy(TriggerEvent event) {
    if (event instanceof IamClickEvent) {
      IamClickEvent iamClickEvent = (IamClickEvent) event;
      // A blank event message id fails here, before any button check.
      if (StringUtils.isNullOrBlank(iamClickEvent.messageId)
          || !iamClickEvent.messageId.equals(messageId)) {
        return false;
      }

      // When buttons are listed, the clicked button must be one of them. Otherwise the result
      // depends only on StringUtils.isNullOrBlank of the event's buttonId.
      if (buttonIds.size() > 0) {
        // For example, with buttons {a, b} a click on b matches, while a click with no button id
        // does not.
        return !StringUtils.isNullOrBlank(iamClickEvent.buttonId)
            && buttonIds.contains(iamClickEvent.buttonId);
      } else {
        // With no buttons listed, a click whose buttonId is a fails and one with a blank buttonId
        // matches.
        return StringUtils.isNullOrBlank(iamClickEvent.buttonId);
      }
    }
    return false;
  }

  @Override
  public Object forJsonPut() {
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject();
      jsonObject.put("type", "iam_click");
      JSONObject dataObject = new JSONObject();
      dataObject.put("id", messageId);
      if (buttonIds.size() > 0) {
        JSONArray buttonsJsonArray = new JSONArray();
        // Order follows HashSet iteration, so it may differ from the parsed array; an empty set
        // writes no buttons key.
        for (String buttonId : buttonIds) {
          buttonsJsonArray.put(buttonId);
        }
        dataObject.put("buttons", buttonsJsonArray);
      }
      jsonObject.put("data", dataObject);
    } catch (JSONException e) {
      jsonObject = null;
    }
    return jsonObject;
  }
}
