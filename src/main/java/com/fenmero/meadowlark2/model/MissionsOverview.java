/*
 * Jackson model for a user's program view: the list of missions, the current mission and an index
 * the server may send, plus a program name and description set through setters. getCurrentIndex
 * resolves which mission is current. It trusts the sent index only when the mission at that index
 * has the current mission's name, otherwise it searches the list with MissionNameFilter, otherwise
 * it returns 0. The two title getters build display text from that one-based position. The nested
 * Mission derives its status from the completed flag when no status string was sent.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.reactivex.Observable;

import java.util.List;

import app.input.MissionNameFilter;
import app.util.StringHelpers;

public class MissionsOverview {

    @JsonProperty("currentIndex")
    private Integer currentIndex;

    @JsonProperty("currentMission")
    private Mission currentMission;

    @JsonProperty("missions")
    private List<Mission> missions;

    /**
     * Placeholder returned by getProgramDescription until setProgramDescription replaces it.
     */
    private String programDescription = "Temporary description until supplied by the api";

    private String programName;

    public MissionsOverview() {
    }

    /**
     * Returns false when missions or the current mission is unset. An index counts only when it is in range
     * and the mission there has the same non-null name as the current mission.
     */
    private boolean isValidCurrentIndex(int mostProbableIndex) {
        // Rejects a missing list, a missing current mission and indexes outside 0..size-1 before
        // any get call, so a stale index of 5 on a 3-item list returns false instead of throwing.
        if (getMissions() == null || getCurrentMission() == null
                || mostProbableIndex < 0 || mostProbableIndex >= getMissions().size()) {
            return false;
        }
        String currentMissionName = getCurrentMission().getName();
        String missionNameAtIndex = getMissions().get(mostProbableIndex).getName();
        return currentMissionName != null
                && missionNameAtIndex != null
                && missionNameAtIndex.equals(currentMissionName);
    }

    public Integer getCurrentIndex() {
        // First choice: the stored index, used only when it points at a mission whose name equals
        // the current mission's name.
        if (currentIndex != null && isValidCurrentIndex(currentIndex)) {
            return currentIndex;
        } else if (getMissions() != null && getCurrentMission() != null && getCurrentMission().getName() != null) {
            // Fall back to looking up the current mission by name.
            Mission current = (Mission) Observable.fromIterable(getMissions())
                    .filter(new MissionNameFilter(this))
                    .blockingFirst(null);
            // Mission does not override equals, so indexOf matches by identity and returns the
            // position of the exact element the filter found.
            if (current != null) {
                return getMissions().indexOf(current);
            }
        }
        // Reached when no index is valid and no mission matches, or when the list, the current
        // mission or its name is null; the method therefore never returns null.
        return 0;
    }

    public Mission getCurrentMission() {
        return currentMission;
    }

    /**
     * Ex: "Mission 7: Balancing Sugar >".
     */
    public String getCurrentMissionNumberTitle() {
        String title = null;
        if (getCurrentIndex() != null) {
            Mission current = getCurrentMission();
            // The index is zero-based, so index 6 gives "Mission 7". With a current mission named
            // Balancing Sugar this becomes "Mission 7: Balancing Sugar >", and without a current
            // mission it is just "Mission 7".
            title = StringHelpers.newBuilderWith("Mission ")
                    .append(getCurrentIndex() + 1)
                    .append(current != null ? StringHelpers.newBuilderWith(": ").append(current.getName()).append(" >").toString() : "")
                    .toString();
        }
        if (title == null) {
            title = "View missions";
        }
        return title;
    }

    /**
     * Ex: "Best Rx for keto diet ∙ Mission 7"
     */
    public String getCurrentProgramAndMission() {
        String title = getProgramName();
        if (getCurrentIndex() != null) {
            // With program name Keto and index 2 this yields "Keto ∙ Mission 3".
            title = StringHelpers.newBuilderWithTwoStrings(title, " ∙ Mission ").append(getCurrentIndex() + 1).toString();
        }
        return title;
    }

    public List<Mission> getMissions() {
        return missions;
    }

    public String getProgramDescription() {
        return programDescription;
    }

    public String getProgramName() {
        return programName;
    }

    /**
     * Checks only the raw index from JSON, not getCurrentIndex. A view whose current mission is
     * found by name still reports false when no currentIndex was sent.
     */
    public boolean hasCurrentMission() {
        return currentIndex != null;
    }

    public void setCurrentMission(Mission currentMission) {
        this.currentMission = currentMission;
    }

    public void setProgramDescription(String programDescription) {
        this.programDescription = programDescription;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public static class Mission {

        /**
         * Status values getStatus returns when the JSON has no status string; they differ from
         * MissionsList.Mission's constants.
         */
        public static final String STATUS_COMPLETED = "finished";
        public static final String STATUS_IN_PROGRESS = "in-progress";

        @JsonProperty("attachments")
        private List<Attachment> attachments;

        @JsonProperty("completed")
        private boolean isCompleted;

        @JsonProperty("date")
        private String date;

        @JsonProperty("description")
        private String description;

        @JsonProperty("iconUrl")
        private String iconUrl;

        @JsonProperty("name")
        private String name;

        @JsonProperty("status")
        private String status;

        /**
         * Default colour used when the JSON omits color, built by passing "green" to fromText.
         */
        @JsonProperty("color")
        private LarkColor color = LarkColor.fromText("green");

        /**
         * Start time sent as epoch seconds and held in an int.
         */
        @JsonProperty("startTimestampEpochSecond")
        private int startTime;

        @JsonProperty("userMissionId")
        private Integer userMissionId;

        public Mission() {
            // For jackson
        }

        public List<Attachment> getAttachments() {
            return attachments;
        }

        public LarkColor getColor() {
            return color;
        }

        public String getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            // A status string from the JSON always wins; otherwise the completed flag picks
            // STATUS_COMPLETED ("finished") or STATUS_IN_PROGRESS ("in-progress").
            if (status != null) {
                return status;
            } else if (isCompleted) {
                return STATUS_COMPLETED;
            } else {
                return STATUS_IN_PROGRESS;
            }
        }

        public Integer getUserMissionId() {
            return userMissionId;
        }

        public boolean isCompleted() {
            return isCompleted;
        }
    }
}
