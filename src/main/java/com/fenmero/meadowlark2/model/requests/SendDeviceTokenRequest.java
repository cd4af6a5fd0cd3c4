/*
 * Holds a device token string that is sent under the JSON key "deviceToken".
 */
package com.fenmero.meadowlark2.model.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SendDeviceTokenRequest {
    @JsonProperty("deviceToken")
    private final String token;

    public SendDeviceTokenRequest(String token) {
        this.token = token;
    }
}
