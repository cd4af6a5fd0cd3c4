/*
 * Holds navigation data read from JSON: an optional form body, a navigationType, and page and
 * sub-page names, all returned by plain getters with no logic.
 */
package com.fenmero.meadowlark2.model.command;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.forms.FormBody;

public class NavigateCommand extends Command {

    /**
     * The navigationType value meaning push; no other value is named as a constant here.
     */
    public static final String TYPE_NAVIGATION_PUSH = "push";

    @JsonProperty("form")
    public FormBody form;

    @JsonProperty("navigationType")
    public String navigationType;

    @JsonProperty("pageName")
    public String pageName;

    @JsonProperty("subPageName")
    public String subPageName;

    public FormBody getForm() {
        return form;
    }

    public String getNavigationType() {
        return navigationType;
    }

    public String getPageName() {
        return pageName;
    }

    public String getSubPageName() {
        return subPageName;
    }
}
