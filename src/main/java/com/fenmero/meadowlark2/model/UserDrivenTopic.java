/*
 * Models one node of a topic tree parsed from JSON; a node can hold child topics under "children",
 * nested topics under "table", an attachment and an input. The lock and visibility flags arrive as
 * strings and are turned into booleans through UserUtils.getBooleanSetting. isHeader has no
 * @JsonProperty and is set through setHeader.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserDrivenTopic implements Serializable {

    private static final String ANDROID = "Android";

    @JsonProperty("attachment")
    private UserDrivenAttachment attachment;

    @JsonProperty("children")
    private ArrayList<UserDrivenTopic> children;

    @JsonProperty("finalText")
    private String finalText;

    @JsonProperty("group")
    private String group;

    @JsonProperty("input")
    private Input input;

    @JsonProperty("locked")
    private String locked;

    @JsonProperty("nodeId")
    private String nodeId;

    @JsonProperty("OS")
    private List<String> os;

    @JsonProperty("path")
    private String path;

    /**
     * The JSON key is "table", but the field and its getter are named sections.
     */
    @JsonProperty("table")
    private ArrayList<UserDrivenTopic> sections;

    @JsonProperty("text")
    private String text;

    @JsonProperty("visible")
    private String visible;

    private boolean isHeader;

    public UserDrivenTopic() {

    }

    public UserDrivenAttachment getAttachment() {
        return attachment;
    }

    public ArrayList<UserDrivenTopic> getChildren() {
        return children;
    }

    public String getFinalText() {
        return finalText;
    }

    public String getGroup() {
        return group;
    }

    public Input getInput() {
        return input;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<UserDrivenTopic> getSections() {
        return sections;
    }

    public String getText() {
        return text;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isLocked() {
        // Passes the raw locked string to UserUtils.getBooleanSetting, with true as the second
        // argument.
        return UserUtils.getBooleanSetting(locked, true);
    }

    public boolean isVisible() {
        boolean isVisible = text != null && !text.isEmpty();
        // an OS list, when present, decides instead of the text check
        if(os != null) {
            isVisible = os.contains(ANDROID);
        }

        // The platform or text check and the visible setting must both hold; visible is passed
        // with false as the second argument. Example: text "Help" with OS ["iOS"] stays hidden
        // whatever visible says.
        return isVisible && UserUtils.getBooleanSetting(visible, false);
    }

    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public void setText(String text) {
        this.text = text;
    }
}
