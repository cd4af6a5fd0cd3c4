/*
 * Shows a form, either loaded by name or passed in the intent, and hands its edited values back to
 * the caller. onCreate picks the source. Loading first tries a cached JSON string in app
 * preferences, then asks the server on an io thread, and fillFormView builds the FormView on the
 * main thread. The values map is shared state: fillFormView creates it, the FormView writes into
 * it through its setter lambda, getValues reads it for commands, and onActivityResult merges
 * server input into it and returns it as JSON. Header components of the layout become menu items
 * whose actions run against this activity.
 */
package com.fenmero.meadowlark2.activity

import android.accounts.AuthenticatorException
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.larkBasics.LarkButton
import com.fenmero.meadowlark2.model.FormGenerationResponse
import com.fenmero.meadowlark2.model.command.Command
import com.fenmero.meadowlark2.model.forms.FormBody
import com.fenmero.meadowlark2.model.forms.FormTableComponent
import com.fenmero.meadowlark2.model.requests.FormGenerationRequest
import com.fenmero.meadowlark2.server.ServerInterface
import com.fenmero.meadowlark2.utility.UserUtils
import com.fenmero.meadowlark2.view.form.FormView

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import timber.log.Timber

class FormActivity : MeadowlarkActivity(), Command.CommandPresenter {
    /**
     * Null until fillFormView runs; from then on it is the one map that the form view, commands
     * and onActivityResult all read and change.
     */
    private var values: MutableMap<String, Any?>? = null
    /**
     * Kept so the options menu can be rebuilt from the header components and item ids can be
     * mapped back to them.
     */
    private var layout: FormTableComponent? = null

    /**
     * Returns only the requested keys. Returns an empty map until fillFormView has run.
     */
    override fun getValues(keys: List<String>?): Map<String, Any?> {
        // A key is kept only if the list contains it, so a null key list also yields an empty map;
        // for example values {a=1, b=2} with keys [a, c] gives {a=1}.
        return values?.filterKeys { keys?.contains(it) == true }?.toMutableMap() ?: mutableMapOf()
    }

    override fun getView(): ViewGroup {
        // The !! throws if the current content view has no root_layout.
        return findViewById<ViewGroup>(R.id.root_layout)!!
    }

    private fun fillFormView(formBody: FormBody) {
        // toMutableMap gives a fresh map, so edits made through the form view change this copy and
        // not the map inside formBody.
        values = formBody.values?.toMutableMap() ?: mutableMapOf()
        layout = formBody.layout
        // Reads go through UserUtils.getValueAtPath, with an empty path when the name is null, and
        // writes go through UserUtils.putNestedPreference into the same values map.
        val formView = FormView(this, layout, { name -> UserUtils.getValueAtPath(name ?: "", values) }) { name, value -> UserUtils.putNestedPreference(name, value, values, "", LinkedHashMap()) }
        findViewById<FrameLayout>(R.id.activity_form_content_frame_layout)!!.addView(formView)
        // The spinner is hidden only after the form view is attached.
        findViewById<FrameLayout>(R.id.loading_spinner)!!.visibility = View.GONE
    }

    private fun loadFormFromDocument(formName: String) {
        // The spinner stays visible until fillFormView or handleFormLoadingError hides it.
        findViewById<FrameLayout>(R.id.loading_spinner)!!.visibility = View.VISIBLE
        Single.fromCallable {
            // Check to see if the response is already cached
            var formBody: FormBody? = null
            // A cached form is stored as a JSON string under the form name and is parsed with the
            // shared object mapper; a parse failure throws inside the callable and reaches the
            // error branch.
            val cachedForm = UserUtils.getAppPreferences().getString(formName, null)
            if (cachedForm != null) {
                formBody = ServerInterface.objectMapper().readValue(cachedForm, FormBody::class.java)
            }

            if (formBody == null) {
                val region = UserUtils.awsRegion
            }

            if (formBody == null) {
                // Without a token the request is an error Single, so it takes the same fallback
                // path as a failed server call.
                val request: Single<FormGenerationResponse> = if (UserUtils.getLarkToken() == null) {
                    Single.error(AuthenticatorException("Access token is missing."))
                } else {
                    ServerInterface.serverInterface().generateForm(FormGenerationRequest(formName))
                }
                // onErrorReturn swaps any error for a new FormGenerationResponse instead of
                // throwing, so blockingGet returns on the io thread even when the request fails.
                val formGenerationResponse = request.onErrorReturn { FormGenerationResponse().also { it.formBody = formBody } }.blockingGet()
                val formJson = formGenerationResponse.formJson
                // The server form is taken only when it has a layout; otherwise formBody stays
                // null.
                if (formJson != null && formJson.layout != null) {
                    formBody = formJson
                }
            }

            // RxJava 2's fromCallable turns a null return into an error, so a form that could not
            // be found ends in the error branch, which shows the same error view.
            formBody
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result != null) {
                        fillFormView(result)
                    } else {
                        handleFormLoadingError(this, formName)
                    }
                }, {
                    Timber.d(it)
                    handleFormLoadingError(this, formName)
                })
    }


    companion object {
        /**
         * Takes the activity explicitly because a companion object has no instance of its own.
         */
        fun handleFormLoadingError(activity: FormActivity, formName: String) {
            activity.findViewById<FrameLayout>(R.id.loading_spinner)!!.visibility = View.GONE
            val contentFrameLayout = activity.findViewById<FrameLayout>(R.id.activity_form_content_frame_layout)!!
            // With a non-null root, inflate attaches the error layout to contentFrameLayout and
            // returns that frame, so the button lookups below search the whole frame.
            val errorView = activity.layoutInflater.inflate(R.layout.view_error, contentFrameLayout)
            val tryAgainButton = errorView.findViewById<LarkButton>(R.id.view_error_try_again_button)!!
            tryAgainButton.setOnClickListener {
                // Clears the error view first so that a second failure does not stack another
                // error view on top.
                contentFrameLayout.removeAllViews()
                activity.loadFormFromDocument(formName)
            }

            val sendFeedbackButton = errorView.findViewById<LarkButton>(R.id.view_error_send_feedback_button)!!
            sendFeedbackButton.setOnClickListener {
                activity.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form)
        setSupportActionBar(findViewById(R.id.activity_form_toolbar))
        // A missing or empty formId makes onCreate use the formJson extra instead; if that extra
        // is absent or is not a FormBody, the cast throws.
        val formId = intent.extras?.getString("formId", "") ?: ""
        if (!TextUtils.isEmpty(formId)) {
            loadFormFromDocument(formId)
        } else {
            val formJson = intent.extras?.getSerializable("formJson")
            fillFormView(formJson as FormBody)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 1 with RESULT_OK and non-null data is handled; any other result leaves
        // the activity open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            val serverInput = data.getStringExtra("server_input")
            if (serverInput != null) {
                // JSONObject throws a JSONException on malformed input, and each top-level key
                // overwrites the entry of the same name, so values {a=1} with {"a":2,"b":3}
                // becomes {a=2, b=3}.
                val obj = JSONObject(serverInput)
                obj.keys().forEach {
                    values?.set(it, obj.get(it))
                }
            }

            // The !! throws if no form has been filled yet.
            val result = JSONObject(values!!).toString()
            val resultIntent = Intent()
            resultIntent.putExtra("server_input", result)
            // result_text from the child activity is passed straight through to this activity's
            // caller.
            resultIntent.putExtra("result_text", data.getStringExtra("result_text"))
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    override fun onCreateDescription(): CharSequence {
        return getString(R.string.analytics_form_screen)
    }


    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared and rebuilt on every prepare, so it always matches the current
        // layout header.
        menu?.clear()
        // Each item's id is its index among the header components, and onOptionsItemSelected
        // relies on that id to find the same component again.
        layout?.header?.components?.forEachIndexed { index, component ->
            menu
                    ?.add(0, index, 0, component.title?.text)!!
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item id is the component index set in onPrepareOptionsMenu; each action of that
        // component runs with this activity as its presenter.
        layout?.header?.components?.get(item.itemId)?.actions?.forEach {
            it.run(this@FormActivity)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Satisfies Command.CommandPresenter, so commands can reach this activity as an Activity.
     */
    override fun getActivity(): Activity {
        return this
    }
}
