/*
 * Describes a device-instruction flow as JSON: a map of named states, each saying what a screen
 * shows (heading, texts, image, progress, buttons, help topics, spinner), plus a map of Alert
 * objects keyed by string.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

public class BTDeviceInstructionsStatesAndAlerts {
    @JsonProperty("states")
    public Map<String, BTDeviceInstructionsModelState> states;

    @JsonProperty("alerts")
    public Map<String, Alert> alerts;

    public static class BTDeviceInstructionsModelState {
        @JsonProperty("heading")
        public String heading;

        @JsonProperty("title")
        public Attachment.Text title;

        @JsonProperty("subtitle")
        public Attachment.Text subtitle;

        @JsonProperty("imageElement")
        public Attachment.ImageElement imageElement;

        /**
         * These boxed fields stay null when their key is absent, so missing differs from false or
         * zero; showLoadingSpinner below is primitive and defaults to false.
         */
        @JsonProperty("progress")
        public Integer progress;

        @JsonProperty("showBatteryLife")
        public Boolean showBatteryLife;

        @JsonProperty("hideToolbar")
        public Boolean hideToolbar;

        @JsonProperty("centerText")
        public Attachment.Text centerText;

        @JsonProperty("bottomLeftButton")
        public String bottomLeftButton;

        @JsonProperty("bottomRightButton")
        public String bottomRightButton;

        /**
         * With no name given, Jackson maps this field to the key helpButtonOptions, the field's
         * own name.
         */
        @JsonProperty
        public List<UserDrivenTopic> helpButtonOptions;

        @JsonProperty("subtitleLinkText")
        public Attachment.Text subtitleLinkText;

        @JsonProperty("subtitleLinkAlert")
        public String subtitleLinkAlert;

        @JsonProperty("showLoadingSpinner")
        public boolean showLoadingSpinner;
    }
}
