/*
 * Holds an order code plus the buyer's name, contact details and postal address as a read-only
 * JSON request body.
 */
package com.fenmero.meadowlark2.model.requests

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

class SubmitOrderRequest(
        _code: String,
        _firstName: String,
        _lastName: String,
        _email: String,
        _phone: String,
        _street: String,
        _street2: String,
        _city: String,
        _state: String,
        _postalCode: String,
        _country: String
): Serializable {

        @JsonProperty("code")
        val code: String = _code

        @JsonProperty("firstName")
        val firstName: String = _firstName

        @JsonProperty("lastName")
        val lastName: String = _lastName

        @JsonProperty("email")
        val email: String = _email

        @JsonProperty("phone")
        val phone: String = _phone

        @JsonProperty("street")
        val street: String = _street

        @JsonProperty("street2")
        val street2: String = _street2

        @JsonProperty("city")
        val city: String = _city

        @JsonProperty("state")
        val state: String = _state

        @JsonProperty("postalCode")
        val postalCode: String = _postalCode

        @JsonProperty("country")
        val country: String = _country
}
