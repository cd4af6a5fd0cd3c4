/*
 * Holds a score breakdown read from JSON: an overall score, badge and text colors, and a list of
 * per-rating Score entries. Each Score pairs a score with its outOf value, a label, a text color,
 * an icon and a progress chart attachment. Jackson fills every field through its JsonProperty key,
 * and the fields are only read back through getters.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ScoreCollection {

    @JsonProperty("badgeColor") private LarkColor badgeColor;
    @JsonProperty("overallScore") private int overallScore;
    @JsonProperty("scoresByRating") private List<Score> scoresByRating;
    @JsonProperty("textColor") private LarkColor textColor;

    public LarkColor getBadgeColor() {
        return this.badgeColor;
    }

    public int getOverallScore() {
        return this.overallScore;
    }

    public List<Score> getScoresByRating() {
        return this.scoresByRating;
    }

    public LarkColor getTextColor() {
        return this.textColor;
    }

    public static class Score {

        /**
         * Mapped from the JSON key ratingProgressChart.
         */
        @JsonProperty("ratingProgressChart") private Attachment chart;
        @JsonProperty("icon") private Attachment.ImageElement icon;
        @JsonProperty("outOf") private int outOf;
        @JsonProperty("score") private int score;
        @JsonProperty("text") private String text;
        @JsonProperty("textColor") private LarkColor textColor;

        public Attachment getChart() {
            return this.chart;
        }

        public Attachment.ImageElement getIcon() {
            return this.icon;
        }

        public int getOutOf() {
            return this.outOf;
        }

        public int getScore() {
            return this.score;
        }

        public String getText() {
            return this.text;
        }

        public LarkColor getTextColor() {
            return this.textColor;
        }
    }
}
