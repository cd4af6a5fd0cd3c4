/*
 * Jackson target for a generated form: the FormBody under "form" and a string under "nonce", each
 * returned unchanged by its getter.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.forms.FormBody;

public class FormGenerationResponse {
    @JsonProperty("form")
    public FormBody formBody;
    @JsonProperty("nonce")
    public String nonce;

    public FormBody getFormJson() {
        return formBody;
    }

    public String getNonce() {
        return nonce;
    }
}
