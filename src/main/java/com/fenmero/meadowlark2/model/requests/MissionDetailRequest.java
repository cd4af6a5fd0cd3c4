/*
 * Holds one user mission id, written as "userMissionId" and readable through its getter. Both the
 * class and the getter are final.
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class MissionDetailRequest {

    public MissionDetailRequest(int userMissionId) {
        this.userMissionId = userMissionId;
    }

    @JsonProperty("userMissionId")
    private final int userMissionId;

    public final int getUserMissionId() {
        return userMissionId;
    }
}
