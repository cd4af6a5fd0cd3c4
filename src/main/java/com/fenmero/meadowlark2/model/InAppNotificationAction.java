/*
 * Action attached to an in-app notification: a type, label text and a group, mapped to the JSON
 * keys "type", "text" and "group". ActionType is written through its @JsonValue getter, so CHAT
 * appears as "chat" in JSON.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

public class InAppNotificationAction {
    @JsonProperty("type")
    private ActionType type;
    @JsonProperty("text")
    private String text;
    @JsonProperty("group")
    private String group;

    public InAppNotificationAction(){
    }

    public InAppNotificationAction(ActionType type, String text, String group) {
        this.text = text;
        this.type = type;
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    public String getText() {
        return text;
    }

    public ActionType getType() {
        return type;
    }

    /**
     * Each constant carries the string Jackson writes for it; a new constant needs its own
     * distinct string.
     */
    public enum ActionType {
        CHAT("chat");

        private final String jsonValue;

        ActionType(String jsonValue){
            this.jsonValue = jsonValue;
        }

        @JsonValue
        public String getJsonValue(){
            return jsonValue;
        }
    }


}
