/*
 * Jackson target for the claims in a JWT payload; unknown claims are ignored, and every mapped
 * claim is held as a String. Only larkUUID, larkId and iss have getters. The other fields are
 * filled during parsing but are not read anywhere in this class. Mapping the payload this way only
 * copies values; the class itself checks nothing about the token.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JWTBody {
    @SuppressWarnings("unused")
    @JsonProperty("aud") private String aud;
    @SuppressWarnings("unused")
    @JsonProperty("exp") private String exp;
    @SuppressWarnings("unused")
    @JsonProperty("iat") private String iat;
    @SuppressWarnings("unused")
    @JsonProperty("jti") private String jti;
    @JsonProperty("larkUUID") private String larkUUID;
    @JsonProperty("larkId") private String larkId;
    @SuppressWarnings("unused")
    @JsonProperty("partnerName") private String partnerName;
    @SuppressWarnings("unused")
    @JsonProperty("partnerUUID") private String partnerUUID;
    @SuppressWarnings("unused")
    @JsonProperty("sub") private String sub;
    @SuppressWarnings("unused")
    @JsonProperty("timezoneId") private String timezoneId;
    @SuppressWarnings("unused")
    @JsonProperty("version") private String version;
    /**
     * The issuer claim is stored as "iss" and returned by getIssuer.
     */
    @JsonProperty("iss") private String iss;

    /**
     * Returns UUID for the Lark.
     * @return uuid
     */
    public String getLarkUUID() {
        return larkUUID;
    }

    /**
     * Returns identifier for the Lark.
     * @return id
     */
    public String getLarkId() {
        return larkId;
    }

    /**
     * Returns the issuer of this token.
     * @return issuer
     */
    public String getIssuer() {
        return iss;
    }
}
