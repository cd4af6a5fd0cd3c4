/*
 * Holds settings read from JSON through the @JsonCreator constructor: a production flag, a user
 * JWT version and two endpoint URLs kept in a nested Endpoints object.
 */
package com.fenmero.meadowlark2.model;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LarkConfig {
    private boolean production;
    private String environment;
    private String token;
    private Endpoints endpoints;
    @JsonProperty("user_jwt_version")
    private int userJwtVersion;

    /**
     * Under Jackson's default settings, a missing production or user_jwt_version arrives as false
     * or 0 instead of failing the read.
     */
    @JsonCreator
    public LarkConfig(
            @JsonProperty("production") boolean production,
            @JsonProperty("environment") String environment,
            @JsonProperty("token") String token,
            @JsonProperty("endpoints") Endpoints endpoints,
            @JsonProperty("user_jwt_version") int userJwtVersion) {
        this.production = production;
        this.environment = environment;
        this.token = token;
        this.endpoints = endpoints;
        this.userJwtVersion = userJwtVersion;
    }

    @Nullable
    public String getBrazeEndpoint() {
        // When the endpoints object is absent from the JSON this field is null, so both endpoint
        // getters return null instead of throwing.
        if (endpoints == null) return null;
        return endpoints.braze;
    }

    @Nullable
    public String getEventsEndpoint() {
        if (endpoints == null) return null;
        return endpoints.events;
    }

    public boolean getProduction() {
        return this.production;
    }

    public int getUserJWTVersion() {
        return this.userJwtVersion;
    }

    public static class Endpoints {
        private String events;
        private String braze;

        @JsonCreator
        public Endpoints(
                @JsonProperty("events") String events,
                @JsonProperty("braze") String braze) {
            this.events = events;
            this.braze = braze;
        }
    }
}
