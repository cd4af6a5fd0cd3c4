/*
 * Jackson model for a list of mission categories: the top-level "list" array holds categories,
 * each with a name and its missions, and each mission carries display strings and a status. The
 * types only hold data, with value-based equality and hash codes, so two parsed lists compare
 * equal when their content matches. A mission's date plays no part in mission equality or hashing.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class MissionsList {

    @JsonProperty("list")
    private List<Category> categories;

    public MissionsList() {
        // For jackson
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MissionsList that = (MissionsList) o;

        // Two lists are equal when both category lists are null, or when the lists are equal
        // element by element, which uses Category.equals.
        return categories != null ? categories.equals(that.categories) : that.categories == null;
    }

    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null list hashes to 0, otherwise the list's own hash, which combines
        // each category's hashCode.
        return categories != null ? categories.hashCode() : 0;
    }

    /**
     * One named group of missions, read from the "category" and "missions" JSON keys.
     */
    public static class Category {

        @JsonProperty("category")
        private String name;

        @JsonProperty("missions")
        private List<Mission> missions;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Category category = (Category) o;

            // Null-safe comparison: two null names match, but a null name and a non-null name do
            // not.
            if (name != null ? !name.equals(category.name) : category.name != null) return false;
            return missions != null ? missions.equals(category.missions) : category.missions == null;
        }

        public List<Mission> getMissions() {
            return missions;
        }

        public String getName() {
            return name;
        }

        @Override
        public int hashCode() {
            // Uses the 31-multiplier hash over the same two fields that equals compares, with null
            // counting as 0, so equal categories hash alike.
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (missions != null ? missions.hashCode() : 0);
            return result;
        }
    }
    /**
     * The STATUS_ constants name this type's status values; they differ from
     * MissionsOverview.Mission's "finished" and "in-progress".
     */
    public static class Mission {

        public static final String STATUS_COMPLETED = "completed";
        public static final String STATUS_IN_PROGRESS = "inProgress";
        public static final String STATUS_LOCKED = "locked";
        public static final String STATUS_NOT_STARTED = "notStarted";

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

        @JsonProperty("statusText")
        private String statusText;

        /**
         * Compares icon URL, name, description, status text and status. Date is left out, so
         * missions that differ only in date are equal.
         */
        @SuppressWarnings("SimplifiableIfStatement")
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Mission mission = (Mission) o;

            if (iconUrl != null ? !iconUrl.equals(mission.iconUrl) : mission.iconUrl != null)
                return false;
            if (name != null ? !name.equals(mission.name) : mission.name != null) return false;
            if (description != null ? !description.equals(mission.description) : mission.description != null)
                return false;
            if (statusText != null ? !statusText.equals(mission.statusText) : mission.statusText != null)
                return false;
            return status != null ? status.equals(mission.status) : mission.status == null;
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
            return status;
        }

        public String getStatusText() {
            return statusText;
        }

        @Override
        public int hashCode() {
            // Hashes the same five fields as equals, in the same 31-multiplier chain, and likewise
            // skips date so equal missions keep equal hashes.
            int result = iconUrl != null ? iconUrl.hashCode() : 0;
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (description != null ? description.hashCode() : 0);
            result = 31 * result + (statusText != null ? statusText.hashCode() : 0);
            result = 31 * result + (status != null ? status.hashCode() : 0);
            return result;
        }
    }
}
