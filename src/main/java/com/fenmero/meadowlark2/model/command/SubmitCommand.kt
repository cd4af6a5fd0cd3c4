/*
 * Checks and sends form values taken from the presenter. run() fetches the values named in
 * params.values and stops with a snackbar at the first required value that is missing. With a uri
 * it posts a FormSubmissionRequest when a token is present; without one it returns the values to
 * the calling activity as a result intent.
 */
package com.fenmero.meadowlark2.model.command

import android.accounts.AuthenticatorException
import android.app.Activity
import app.util.StringHelpers
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.android.material.snackbar.Snackbar
import com.fenmero.meadowlark2.model.forms.ValidationParameter
import com.fenmero.meadowlark2.model.requests.FormSubmissionRequest
import com.fenmero.meadowlark2.server.ServerInterface
import com.fenmero.meadowlark2.utility.UserUtils
import io.reactivex.Completable
import io.reactivex.internal.observers.EmptyCompletableObserver
import io.reactivex.internal.operators.completable.CompletableError
import org.json.JSONObject
import java.io.Serializable
import java.util.Objects

class SubmitCommand : Command() {

    /**
     * Whether this is null decides between sending to the server and returning the values as the
     * activity result.
     */
    @JsonProperty("uri")
    private var uri: String? = null

    /**
     * Keyed by value name; an entry counts as required when its `required` is non-null.
     */
    @JsonProperty("validation")
    private var validation: Map<String, ValidationParameter>? = null

    @JsonProperty("method")
    private var method: String? = null

    @JsonProperty("params")
    private var params: Params? = null

    /**
     * Validation checks for required parameters. Returns error hint if any of the required
     * parameters have not been filled out.
     */
    private fun validate(parameters: Map<String, Any?>): String? {
        // Map.get returns null both for an absent key and for a null value, so both fail. For
        // example, {"email": required} with values {"email": null} returns the email hint. A null
        // validation map always passes.
        validation?.entries?.forEach {
            val (key, value) = it
            val forms = value.required
            if (forms != null && parameters[key] == null) {
                return forms.hint
            }
        }
        return null
    }

    override fun run(presenter: CommandPresenter): Boolean {
        var runnable = true
        val parameters = presenter.getValues(params!!.values)
        val error = validate(parameters)
        // Returning false tells the caller that nothing was sent.
        if (error != null) {
            val snackBar = Snackbar.make(presenter.getView(), error, Snackbar.LENGTH_LONG)
            snackBar.show()
            return false
        }
        val uri = this.uri
        if (uri != null) {
            val completed: Completable?
            val formId = params!!.formId
            val values = presenter.getValues(params!!.values)
            // Without a token, run() returns false, and the CompletableError still flows through
            // the same subscribe, so its message appears in the snackbar.
            completed = if (UserUtils.getLarkToken() != null) {
                val request = FormSubmissionRequest(formId, values)
                ServerInterface.serverInterface().submitForm(uri, request)
            } else {
                runnable = false
                CompletableError(AuthenticatorException("Access token is missing."))
            }
            // Completion is ignored and errors are shown in a snackbar; with a token, true is
            // returned before the request finishes.
            Objects.requireNonNull(completed).subscribe({}, { e ->
                presenter.getActivity().runOnUiThread {
                    Snackbar.make(presenter.getView(), e.message ?: e.toString(), Snackbar.LENGTH_LONG).show()
                }
            })
        } else {
            // The values become one JSON string under "server_input", and finalText goes under
            // "result_text". The activity is not finished here.
            val jObject = JSONObject(presenter.getValues(params!!.values))
            val intent = StringHelpers.newIntentWithExtra("server_input", jObject.toString())
                .putExtra("result_text", params!!.finalText)
            presenter.getActivity().setResult(Activity.RESULT_OK, intent)
        }
        return runnable
    }

    /**
     * formId goes into the server request, finalText into the returned intent, and values lists
     * the keys fetched from the presenter; the private setters leave filling them to Jackson.
     */
    inner class Params : Serializable {
        @JsonProperty("formId")
        var formId: String? = null
            private set

        @JsonProperty("finalText")
        var finalText: String? = null
            private set

        @JsonProperty("values")
        var values: ArrayList<String>? = null
            private set
    }
}
