/*
 * Jackson model of a partner organisation, with branding, terms and support settings read from
 * JSON, plus sign-in hooks that subclasses override. The "name" property picks the concrete class
 * during deserialization: known names map to the two partner subclasses, and any other value falls
 * back to this base class. The base hooks report no sign-in support, and authenticate fails with
 * UnsupportedOperationException. setAuthScopes persists scopes only for partners whose
 * authSettingKey is non-empty.
 */
package com.fenmero.meadowlark2.model;

import android.app.Activity;
import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Single;

import java.util.HashMap;

import app.util.StringHelpers;

/**
 * With visible = true, the "name" type id is also bound to the name field. A name of "23andMe"
 * yields Partner23andMe and PartnerAnthem.CODE_NAME yields PartnerAnthem; any other or missing
 * name yields a plain Partner through defaultImpl.
 */
@JsonSubTypes({
        @JsonSubTypes.Type(value = Partner23andMe.class, name = "23andMe"),
        @JsonSubTypes.Type(value = PartnerAnthem.class, name = PartnerAnthem.CODE_NAME)
})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "name", visible = true, defaultImpl = Partner.class)
public class Partner {

    @JsonProperty("name")
    private String name;
    @JsonProperty("displayName")
    private String displayName;
    @JsonProperty("shortDisplayName")
    private String shortDisplayName;
    // These flags default to false, and color to LarkColor.EMPTY, when the JSON leaves them out.
    @JsonProperty("hideLarkTerms")
    private boolean hideLarkTerms = false;
    @JsonProperty("showTermsOnSignupByDefault")
    private boolean showTermsOnSignupByDefault = false;
    @JsonProperty("showCobranding")
    private boolean showCobranding = false;
    @JsonProperty("color")
    private LarkColor color = LarkColor.EMPTY;
    @JsonProperty("termsUrl")
    private String termsUrl;
    @JsonProperty("identifyingSettingKey")
    private String identifyingSettingKey;
    @JsonProperty("supportEmail")
    private String supportEmail;
    @JsonProperty("logoUrl")
    private String logoUrl;

    public LarkColor getColor() {
        return color;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getHideLarkTerms() {
        return hideLarkTerms;
    }

    public String getIdentifyingSettingKey() {
        return identifyingSettingKey;
    }

    public String getShortDisplayName() {
        return shortDisplayName;
    }

    public boolean getShowCobranding() {
        return showCobranding;
    }
    public boolean getShowTermsOnSignupByDefault() {
        return showTermsOnSignupByDefault;
    }

    // An address sent by the server takes priority; otherwise an address is built from a fixed
    // prefix plus the lower-cased code name, which requires name to be set.
    public String getSupportEmail() {
        // read this from the server side
        if (supportEmail != null) {
            return supportEmail;
        }
        // fall back on name
        return StringHelpers.newBuilderWith("partnersupport+").append(getCodeName().toLowerCase()).append("@company.example").toString();
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    // Returns the JSON "name", the same value Jackson uses to pick the subclass.
    public String getCodeName() {
        return name;
    }
    // Last scopes passed to setAuthScopes, kept on the instance even when they are not persisted.
    public String scopes;
    public void setAuthScopes(String scopes) {
        this.scopes = scopes;
        // Persists only non-empty scopes, and only for partners with a non-empty authSettingKey;
        // the base class returns "", so plain partners never write. Partner23andMe reads the
        // preference back at authSettingKey() + ".scopes".
        if (scopes != null && !scopes.isEmpty() && this.authSettingKey() != null && !this.authSettingKey().isEmpty()) {
            HashMap<String, Object> prefs = new HashMap<>();
            prefs.put("scopes", scopes);
            UserUtils.mergeMapPreference(this.authSettingKey(), prefs);
        }
    }
    // Default hooks for partners without sign-in: an empty setting key, no auth support, no URI
    // handling, and no automatic or prompted sign-in.
    public String authSettingKey() { return ""; }
    public boolean canAuth() {return false; }
    public boolean handleURI(Uri uri) { return false; }
    public boolean shouldAutoAuth() { return false; }
    public boolean promptForAuth(Activity activity) { return false; }
    // Fails on subscription with an UnsupportedOperationException naming the partner, instead of
    // throwing when called.
    public Single<String> authenticate(Activity activity) { return Single.error(new UnsupportedOperationException(name + " has no sign-in to connect")); }
}
