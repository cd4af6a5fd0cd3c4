/*
 * Result of a data sync: background tasks, an optional in-app notification and the current
 * mission, the same three items the Conversation constructor acts on.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DataSyncResponse {

    @JsonProperty("backgroundTasks")
    public List<BackgroundTask> backgroundTasks;

    @JsonProperty("notification")
    public InAppNotification notification;

    @JsonProperty("currentMission")
    public MissionsOverview.Mission currentMission;

    public List<BackgroundTask> getBackgroundTasks() {
        return backgroundTasks;
    }

    public InAppNotification getNotification() {
        return notification;
    }

    public MissionsOverview.Mission getCurrentMission() {
        return currentMission;
    }
}
