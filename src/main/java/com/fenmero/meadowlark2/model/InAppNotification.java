/*
 * Jackson fills text and action through the no-argument constructor and the annotated fields. Code
 * can also build a notification directly, creating the action from a type, its text and a group.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * POJO representing an in-app notification.
 */
public class InAppNotification {
    @JsonProperty("text")
    private String text;
    @JsonProperty("action")
    private InAppNotificationAction action;

    public InAppNotification(){
    }

    public InAppNotification(String text, InAppNotificationAction.ActionType type, String actionText, String group) {
        this.text = text;
        this.action = new InAppNotificationAction(type, actionText, group);
    }

    public InAppNotificationAction getAction() {
        return action;
    }

    public String getText() {
        return text;
    }
}
