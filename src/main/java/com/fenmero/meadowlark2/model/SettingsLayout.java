/*
 * Describes a settings screen read from JSON as a tree: a layout holds sections, each section
 * holds rows, and a row may hold a Child. A Child is itself a full layout, so the tree can nest to
 * any depth. Visibility, titles and validations are logic strings that UserUtils evaluates against
 * stored settings, while a few $$( ) tokens are handled directly in code. getAllLogicStrings walks
 * the whole tree depth first, so a caller can collect every expression it uses. A Child can also
 * become a Command through a JSON round trip with the shared ObjectMapper.
 */
package com.fenmero.meadowlark2.model;

import android.content.Context;

import com.amazonaws.regions.Regions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.command.Command;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.StringHelpers;

public class SettingsLayout implements Serializable {

    /**
     * Values of the type field that name a row or layout kind; compare them with getType.
     */
    public static final String TYPE_AUTO_COMPLETION = "autoCompletion";
    public static final String TYPE_DATE_PICKER = "datePicker";
    public static final String TYPE_HEIGHT_INPUT = "heightInput";
    public static final String TYPE_MULTIPLE_SELECTION = "multipleSelection";
    public static final String TYPE_NUMERIC_INPUT = "numericTextInput";
    public static final String TYPE_PHONE_INPUT = "phoneNumber";
    public static final String TYPE_PICKER = "picker";
    public static final String TYPE_PROFILE_PICTURE = "profilePicture";
    public static final String TYPE_SINGLE_SELECTION = "singleSelection";
    public static final String TYPE_STATE_PICKER = "statePicker";
    public static final String TYPE_TABLE = "table";
    public static final String TYPE_TEXT_INPUT = "textInput";
    public static final String TYPE_TEXT_TITLE_RIGHT_TEXT_ROW = "titleRightTextRow";
    public static final String TYPE_TEXT_TITLE_ROW = "titleRow";
    public static final String TYPE_TEXT_TITLE_TEXT_DETAIL_ROW = "titleTextDetailRow";
    public static final String TYPE_TEXT_TITLE_TEXT_ROW = "titleTextRow";
    public static final String TYPE_TIME_PICKER = "timePicker";
    public static final String TYPE_WEIGHT_INPUT = "weightInput";
    public static final String TYPE_ZIPCODE_INPUT = "zipCode";


    @JsonProperty("alert") private String alert;
    @JsonProperty("brand") private String brand;
    @JsonProperty("dataUpdates") private UserInfoSelector dataUpdates;
    /**
     * The JSON key is convoName, exposed here as group.
     */
    @JsonProperty("convoName") private String group;
    @JsonProperty("key") private String key;
    @JsonProperty("phoneNumber") private String phoneNumber;
    @JsonProperty("sections") private List<Section> sections;
    @JsonProperty("subType") private String subType;
    @JsonProperty("title") private String title;
    @JsonProperty("type") private String type;
    @JsonProperty("url") private String url;
    /**
     * Typed as Object, so Jackson binds whatever JSON value arrives: string, number, boolean, map
     * or list.
     */
    @JsonProperty("value") private Object value;

    @JsonCreator
    public SettingsLayout(@JsonProperty("sections") List<Section> sections) {
        // Copies a non-empty list into a fresh ArrayList. A null or empty list becomes
        // Collections.emptyList(), which is immutable, so callers must not add to getSections
        // after an empty parse.
        if(sections != null && !sections.isEmpty()) {
            this.sections = new ArrayList<>();
            this.sections.addAll(sections);
        } else {
            this.sections = Collections.emptyList();
        }
    }

    /**
     * Leaves sections null, which is why getAllLogicStrings checks for null before iterating.
     */
    public SettingsLayout() {}

    public String getAlert() {
        return this.alert;
    }

    /**
     * Gathers all the logic strings from the different levels of the object
     */
    public List<String> getAllLogicStrings() {
        List<String> list = new ArrayList<>();
        // Works section by section; each section contributes its visible string and then its rows'
        // strings.
        if(this.getSections() != null){
            for(Section section: this.getSections()) {
                list.addAll(section.getAllLogicStrings());
            }
        }
        return list;
    }

    public String getBrand() {
        return this.brand;
    }

    public UserInfoSelector getDataUpdates() {
        return this.dataUpdates;
    }

    public String getGroup() {
        return this.group;
    }

    public String getKey() {
        return this.key;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public List<Section> getSections() {
        return this.sections;
    }

    public String getSubType() {
        return this.subType;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public Object getValue() {
        return this.value;
    }

    /**
     * A nested layout opened from a row; it adds only toCommand to SettingsLayout.
     */
    public static class Child extends SettingsLayout implements
                                                    Serializable {
        public Command toCommand() {
            Command command = null;
            ObjectMapper mapper = ServerInterface.getObjectMapper();
            try {
                // Serializes this child with the shared mapper and reads the same JSON back as a
                // Command, so the Command is built from the keys this child was written with. On
                // IOException the stack trace is printed and null is returned.
                String childAsJsonString = mapper.writeValueAsString(this);
                command = mapper.readValue(childAsJsonString, Command.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return command;
        }
    }

    public static class Row implements Serializable {

        /**
         * Special tokens for title, visible and onChange, matched by exact string equality before
         * any settings lookup.
         */
        private static final String IS_SAMSUNG_DEVICE = "$$(isSamsungDevice)";
        private static final String RELOAD = "$$(reload)";
        private static final String TITLE_CONNECT_TO_S_HEALTH = "$$(connectToSHealthTitle)";
        private static final String ANDROID = "Android";

        @JsonProperty("actions") private List<Command> actions;
        @JsonProperty("child") private Child child;
        @JsonProperty("childIndicator") private boolean hasChildIndicator;
        @JsonProperty("key") private String key;
        @JsonProperty("onChange") private String onChange;
        @JsonProperty("placeholder") private String placeholder;
        /**
         * Mapped from the JSON key OS; when it is set, isVisible requires it to contain Android.
         */
        @JsonProperty("OS") private String operatingSystem;
        @JsonProperty("color") private LarkColor textColor;
        @JsonProperty("title") private String title;
        @JsonProperty("type") private String type;
        @JsonProperty("validations") private List<SettingValidation> validations;
        @JsonProperty("visible") private String visible;

        public Row(){}

        /**
         * For construction in code - not deserialized by Jackson
         */
        public Row(String title, String type, String key) {
            // Sets only title, type and key; every other field stays null or false, so
            // getAllLogicStrings returns an empty list and the visibility expression is null.
            this.title = title;
            this.type = type;
            this.key = key;
        }

        public List<Command> getActions() {
            return this.actions;
        }

        /**
         * Gathers all the logic strings from the different levels of the object
         */
        public List<String> getAllLogicStrings() {
            List<String> list = new ArrayList<>();

            if(this.visible != null){
                list.add(this.visible);
            }

            if(this.getValidations() != null){
                for(SettingValidation validation : this.getValidations()) {
                    list.addAll(validation.getAllLogicStrings());
                }
            }

            // Recurses into the child layout, so the list includes strings from every nested
            // section and row. The order is visible, then each validation's rule and applicable,
            // then the child's strings.
            if(this.getChild() != null && this.getChild() instanceof SettingsLayout){
                list.addAll(this.getChild().getAllLogicStrings());
            }

            return list;
        }

        public Child getChild() {
            return child;
        }

        public String getKey() {
            return this.key;
        }

        public String getPlaceholder() {
            return this.placeholder;
        }

        public LarkColor getTextColor() {
            return this.textColor;
        }

        public String getTitle(Context context) {
            // The health-connection title token resolves to one of two string resources, chosen by
            // the lark.app.shealth_connected preference (default false), with no settings lookup.
            if (TITLE_CONNECT_TO_S_HEALTH.equals(this.title)) {
                return context.getString(
                        UserUtils.getAppPreferences().getBoolean("lark.app.shealth_connected", false) ?
                                R.string.settings_item_samsung_connected :
                                R.string.settings_item_samsung);
            }
            String logic = this.title;
            // With no title but a key, builds a lookup of the form $(key), so key units gives
            // $(units).
            if (this.key != null && logic == null) {
                logic = StringHelpers.appendTwoStrings(
                        StringHelpers.newBuilderWith("$("), this.key, ")");
            }
            // Evaluates logic through the settings, falling back to the raw title; when title and
            // key are both null, logic is null too.
            return UserUtils.getStringSetting(logic, this.title);
        }

        public String getType() {
            return this.type;
        }

        public List<SettingValidation> getValidations() {
            return this.validations;
        }

        public boolean hasChildIndicator() {
            boolean hasChildIndicator = false;
            // The JSON flag counts only when the child's type is table or webView, or starts with
            // $$; any other child type, or no child, gives false whatever the flag says.
            if (this.getChild() != null &&
                    this.getChild().getType() != null &&
                    (this.getChild().getType().equals(TYPE_TABLE) ||
                            this.getChild().getType().equals("webView") ||
                            this.getChild().getType().startsWith("$$"))) {
                hasChildIndicator = this.hasChildIndicator;
            }
            return hasChildIndicator;
        }

        public boolean isVisible() {
            // OS is a substring test: iOS,Android passes, while iOS alone hides the row; a null OS
            // places no restriction.
            if (this.operatingSystem != null && !this.operatingSystem.contains(ANDROID)) {
                    return false;
            }
            // Touches UserUtils so that its static state is initialized
            Regions region = UserUtils.awsRegion;
            // SystemUtils.isSamsungDevice answers the device token; any other visible string, null
            // included, goes to getBooleanSetting with default false.
            return (IS_SAMSUNG_DEVICE.equals(this.visible)) ?
                    SystemUtils.isSamsungDevice() :
                    UserUtils.getBooleanSetting(this.visible, false);
        }

        /**
         * True only for the exact $$(reload) token in onChange.
         */
        public boolean reloadOnChange() {
            return RELOAD.equals(this.onChange);
        }
    }

    public static class Section implements Serializable {

        /**
         * Token for which isVisible returns true without evaluating any setting.
         */
        private static final String PUSH_NOTIFICATIONS_ENABLED = "$$(isPushNotificationsEnabled)";

        @JsonProperty("header") private String header;
        @JsonProperty("footer") private String footer;
        @JsonProperty("key") private String key;
        @JsonProperty("rows") private List<Row> rows;
        @JsonProperty("type") private String type;
        @JsonProperty("visible") private String visible;
        @JsonProperty("OS") private String operatingSystem;

        @JsonCreator
        public Section(@JsonProperty("rows") List<Row> rows) {
            // Same copy-or-empty rule as the SettingsLayout constructor: a missing or empty rows
            // array gives an immutable empty list.
            if(rows != null && !rows.isEmpty()) {
                this.rows = new ArrayList<>();
                this.rows.addAll(rows);
            } else {
                this.rows = Collections.emptyList();
            }
        }

        /**
         * Gathers all the logic strings from the different levels of the object
         */
        public List<String> getAllLogicStrings() {
            List<String> list = new ArrayList<>();
            // The section's visibility string comes first, then each row's strings in row order.
            if(this.visible != null) {
                list.add(this.visible);
            }
            if(this.getRows() != null) {
                for(Row row : this.getRows()) {
                    list.addAll(row.getAllLogicStrings());
                }
            }
            return list;
        }

        public String getFooter() {
            return this.footer;
        }

        public String getHeader() {
            return this.header;
        }

        public String getKey() {
            return this.key;
        }

        public List<Row> getRows() {
            return this.rows;
        }

        public String getType() {
            return this.type;
        }
        public boolean isVisible() {
            // The push notification token shows the section unconditionally; otherwise the setting
            // evaluation decides, with false passed as the default.
            if (PUSH_NOTIFICATIONS_ENABLED.equals(this.visible) ||
                    UserUtils.getBooleanSetting(this.visible, false)) {
                return true;
            }
            // Touches UserUtils so that its static state is initialized
            Regions region = UserUtils.awsRegion;
            return false;
        }

        /**
         * Stores the given list itself, without the copy the constructor makes, so later changes
         * to that list show through getRows.
         */
        public void setRows(List<Row> rows) {
            this. rows = rows;
        }

    }
}
