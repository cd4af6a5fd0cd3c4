package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.UserInfoSelector;

import java.util.List;

import org.joda.time.Instant;

/**
 * requestJwtAccessToken stays null, and is left out of the JSON, until setRequestJwtAccessToken is
 * called.
 */
public class GetUserInfoRequest {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("requestJwtAccessToken")
    private Boolean requestJwtAccessToken;

    /**
     * Null when a selector is given.
     */
    @JsonProperty("localTemplateVersion")
    private Integer templateVersion;

    @JsonProperty("debugTemplate")
    private boolean debugTemplate;

    @JsonProperty("lastFetchedAt")
    private Double lastFetchedAt;

    @JsonProperty("templateJson")
    private UserInfoSelector.TemplateJsonSelector templateJson;

    @JsonProperty("settingsJson")
    private List<String> settingsJson;

    /**
     * @param templateVersion the template number of the template that's on device
     * @param debugTemplate whether to fetch the debug template version
     * @param lastFetchedAt timestamp of most recent fetch
     * @param selector optional selector replacing the template version
     */
    public GetUserInfoRequest(int templateVersion, boolean debugTemplate, Instant lastFetchedAt,
                              UserInfoSelector selector) {
        // lastFetchedAt must not be null; its millis are divided by 1000.0, so 1500 ms becomes 1.5
        // seconds and the fraction is kept.
        this.templateVersion = templateVersion;
        this.debugTemplate = debugTemplate;
        // Sent in seconds.
        this.lastFetchedAt =
                lastFetchedAt.getMillis() / 1000.0;

        // With no selector, the version is kept and templateJson and settingsJson stay null.
        if (selector != null) {
            // The selector takes the place of the template version.
            this.templateVersion = null;
            this.templateJson = selector.templateJson;
            this.settingsJson = selector.settingsJson;
        }
    }

    /**
     * Sets whether or not to request a JWT access token to be returned.
     * @param requestJwtAccessToken whether or not to request a JWT access token
     */
    public void setRequestJwtAccessToken(boolean requestJwtAccessToken) {
        // A boxed value is stored, so once this is called even false is sent.
        this.requestJwtAccessToken = requestJwtAccessToken;
    }
}
