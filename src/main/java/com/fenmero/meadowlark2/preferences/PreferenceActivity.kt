/*
 * Builds a settings screen from a SettingsLayout, making each section a card and each row a
 * Preference chosen by the row's type, its child's type and the template property for its key. The
 * card and its preferences are kept in sectionPreferences, which both back-press validation and
 * the debounced refresh fed by updateSubject walk to highlight invalid rows or to show and hide
 * sections. A row with a table child opens a nested copy of this activity, whose result comes back
 * and is passed up, while other children run as commands with the activity as presenter.
 * connectHealthDataStore, onConnected and importHealthProfile copy Samsung Health profile fields
 * into server preferences and mark each one dirty, and a root, non-modal screen sends the dirty
 * values when it is destroyed.
 */
package com.fenmero.meadowlark2.preferences

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.collection.ArrayMap
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.fasterxml.jackson.core.JsonProcessingException
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.RxBus
import com.fenmero.meadowlark2.activity.MeadowlarkActivity
import com.fenmero.meadowlark2.larkBasics.LarkTextView
import com.fenmero.meadowlark2.model.SettingsLayout
import com.fenmero.meadowlark2.model.TemplateJson
import com.fenmero.meadowlark2.model.command.Command
import com.fenmero.meadowlark2.server.ServerInterface
import com.fenmero.meadowlark2.utility.ActivityUtils
import com.fenmero.meadowlark2.utility.ProfileImageTarget
import com.fenmero.meadowlark2.utility.UserUtils
import com.fenmero.meadowlark2.utility.misc.`DatePickerDialogs$DatePickerType` as DatePickerType
import com.fenmero.meadowlark2.utility.misc.Triplet
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult
import com.samsung.android.sdk.healthdata.HealthDataStore
import com.samsung.android.sdk.healthdata.HealthPermissionManager
import com.samsung.android.sdk.healthdata.HealthUserProfile

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import org.joda.time.format.DateTimeFormat

import timber.log.Timber

import unnamed.SettingsPreferenceFactory

import java.util.concurrent.TimeUnit

/**
 * Samsung Health connection callbacks arrive through onConnected, onConnectionFailed and
 * onDisconnected, the purchase callback is empty, and the command presenter role is filled by
 * getActivity and getValues.
 */
class PreferenceActivity() : MeadowlarkActivity(),HealthDataStore.ConnectionListener, PurchasesUpdatedListener, Command.CommandPresenter {

    /**
     * Works only after setContentView in onCreate, because the non-null assertion throws when the
     * layout has no R.id.content.
     */
    override fun getView(): ViewGroup = findViewById<CoordinatorLayout>(R.id.content)!!

    /**
     * Filled once in onCreate, with each section's model, card and rows container mapped to its
     * preferences in row order; profile-picture sections have no entry, so they are never
     * validated or hidden.
     */
    private val sectionPreferences = ArrayMap<Triplet<SettingsLayout.Section, CardView, LinearLayout>, List<Preference>>()
    /**
     * Holds the part of each row key and child key before "#", so "diet#vegan" adds "diet"; within
     * this class it is only written.
     */
    val usedKeys = HashSet<String>()
    private var settingsLayout: SettingsLayout? = null
    private var profileImage: CircleImageView? = null
    private var healthDataStore: HealthDataStore? = null
    /**
     * Each emission asks for a refresh pass, and emissions that arrive within 200 ms of each other
     * are merged into one pass by the debounce in onCreate.
     */
    @JvmField val updateSubject = PublishSubject.create<Boolean>()

    /**
     * Needs a connected healthDataStore with read permission granted, so it is called only from
     * onConnected, either directly or after the permission request succeeds.
     */
    private fun importHealthProfile() {
        UserUtils.getAppPreferences().edit().putBoolean("lark.app.shealth_connected", true).apply()
        val healthUserProfile = HealthUserProfile.getProfile(healthDataStore!!)
        // A gender value of 1 is stored as 1 and any other value is stored as 0.
        UserUtils.getServerPreferences().edit().putInt("user_gender", if(healthUserProfile.getGender() == 1) 1 else 0).apply()
        UserUtils.markPreferenceDirty("user_gender")
        val weight = healthUserProfile.getWeight()
        // A weight of zero or less counts as missing, so the stored value is left as it was.
        if(weight > 0f) {
            // Samsung Health reports kilograms
            UserUtils.getServerPreferences().edit().putLong("weight_currentValuePounds", (weight * 2.20462).toRawBits()).apply()
            UserUtils.markPreferenceDirty("weight_currentValuePounds")
        }
        val height = healthUserProfile.getHeight()
        if(height > 0f) {
            // Samsung Health reports centimeters
            UserUtils.getServerPreferences().edit().putLong("user_heightInches", (height * 0.393701).toRawBits()).apply()
            UserUtils.markPreferenceDirty("user_heightInches")
        }
        try {
            // This converts a yyyyMMdd birth date to the ISO yyyy-MM-dd the app reads, so "19850412" becomes
            // "1985-04-12". If the date is missing or malformed, the error is only logged and the
            // rest of the import still runs.
            val birthDate = DateTimeFormat.forPattern("yyyyMMdd").parseLocalDate(healthUserProfile.getBirthDate())
            UserUtils.getServerPreferences().edit().putString("user_birthDate", DateTimeFormat.forPattern("yyyy-MM-dd").print(birthDate)).apply()
            UserUtils.markPreferenceDirty("user_birthDate")
        } catch (e: Exception) {
            Timber.d(e)
        }

        val firstName = healthUserProfile.userName
        // A null or empty name leaves the stored first name untouched.
        if(firstName != null && !firstName.isEmpty()) {
            UserUtils.getServerPreferences().edit().putString("user_firstName", firstName).apply()
            UserUtils.markPreferenceDirty("user_firstName")
        }
        val bitmap = healthUserProfile.getImage()
        bitmap?.let {
            UserUtils.saveProfilePhoto(this, bitmap)
        }

        UserUtils.initialize(this)
        // The service is disconnected once the import is done, and a later connectHealthDataStore
        // call replaces the store with a new one.
        healthDataStore!!.disconnectService()
    }


    /**
     * super is not called, so any request code other than the three below is ignored here.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnIntent: Intent?) {
        when(requestCode) {
            // Passes the request code back in an extra and closes the screen.
            101 -> if(resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, Intent().putExtra("request_code", requestCode))
                finish()
            }
            // Forwards the nested screen's result intent unchanged to this screen's caller, so a
            // success several levels deep closes each screen in turn.
            17 -> if(resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, imageReturnIntent)
                finish()
            }
            123 -> if(resultCode == Activity.RESULT_OK) {
                // A result without a URI ends the handler with no changes.
                val uri = imageReturnIntent?.data ?: return
                val region = UserUtils.awsRegion
                // NONE stops Glide from writing the picked image to its disk cache, and the bitmap
                // is handed to ProfileImageTarget along with the current profileImage view.
                Glide.with(this).asBitmap().load(uri).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ProfileImageTarget(this, profileImage))
            }
        }
    }

    /**
     * Only preferences whose updateVisibility returns true are checked, so hidden invalid rows
     * never block leaving; forEach marks every invalid visible row, not only the first, before the
     * screen refuses to close.
     */
    override fun onBackPressed() {
        var invalidPreferences = false
        for(preferences in sectionPreferences.values) {
            preferences.filter { it.updateVisibility() && !it.isValid }.forEach {
                it.rowView!!.setBackgroundResource(R.color.accent_light)
                invalidPreferences = true
            }
        }
        if(invalidPreferences) ActivityUtils.showMessage(findViewById<CoordinatorLayout>(R.id.content), R.string.invalid_preferences)
        else {
            super.onBackPressed()
            // The slide-out animation matches the slide-in that tableChildClickListener uses when
            // it opens a nested screen.
            if(!intent.getBooleanExtra("is_modal", false)) overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit)
        }
    }

    override fun onConnected() {
        val permissionManager = HealthPermissionManager(healthDataStore)
        val permissionKey = setOf(HealthPermissionManager.PermissionKey("com.samsung.health.user_profile", HealthPermissionManager.PermissionType.READ))
        // isPermissionAcquired maps each key to a Boolean, and any false value triggers a request
        // instead of reading the profile.
        if(permissionManager.isPermissionAcquired(permissionKey).containsValue(false)) {
            val permissionRequest = permissionManager.requestPermissions(permissionKey, this)
            permissionRequest.setResultListener { result ->
                if(result.resultMap.containsValue(false)) {
                    ActivityUtils.showMessage(findViewById<CoordinatorLayout>(R.id.content), R.string.error_s_health_permissions)
                    healthDataStore!!.disconnectService()
                } else {
                    importHealthProfile()
                }
            }
        } else {
            importHealthProfile()
        }
    }

    override fun onConnectionFailed(error: HealthConnectionErrorResult) {
        // A resolvable error is handed to the SDK's resolve with this activity; otherwise the
        // error code is logged and a generic message is shown.
        if(error.hasResolution()) {
            error.resolve(this)
        } else {
            Timber.d("Samsung error code: %d", error.errorCode)
            ActivityUtils.showMessage(findViewById<CoordinatorLayout>(R.id.content), R.string.error_generic)
        }
    }

    override fun onDisconnected() {
    }

    /** Run by a $$(syncSamsungAccount) row: connects to Samsung Health, which answers through the listener above. */
    fun connectHealthDataStore() {
        healthDataStore = HealthDataStore(this, this)
        healthDataStore!!.connectService()
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preference)
        // A missing extras bundle is replaced with an empty one, so every lookup below falls back
        // to its default.
        val bundle = intent.extras ?: Bundle()
        // The layout passed in the "layout" extra wins, and without it the template's default
        // settings layout is used.
        settingsLayout = bundle.getSerializable("layout") as SettingsLayout? ?: UserUtils.getSettingsTemplate().settingsLayout

        // When the layout declares data updates, a progress dialog stays up until pending work
        // completes and updateUserInfo has run; PreferenceActivityFinish gets the dialog on
        // success and failure alike, and errors are only logged.
        if(settingsLayout?.dataUpdates != null) {
            val dialog = ActivityUtils.showProgressDialog(this, R.string.loading_text)
            UserUtils.listenForCompletion().andThen(UserUtils.updateUserInfo(settingsLayout!!.dataUpdates))
                .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(PreferenceActivityFinish(dialog))
                    .subscribe({}, { Timber.e(it) })
        }

        var title = bundle.getString("title")
        setSupportActionBar(findViewById(R.id.toolbar))
        if(supportActionBar != null) {
            // The title is taken from the extra first, then from the layout title, then from the
            // generic settings string.
            if(title == null) title = settingsLayout!!.title ?: getString(R.string.action_settings)
            supportActionBar!!.title = title
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        val preferencesLayout = findViewById<LinearLayout>(R.id.preferences)!!
        // CHANGING makes the list animate size changes when rows or sections appear and disappear
        // after a refresh.
        preferencesLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        for(section in settingsLayout!!.sections!!) {
            // Null sections are skipped, while a null row below throws at row!!.
            if(section == null) continue
            val sectionView: CardView
            if("profilePicture" == section.type) {
                sectionView = LayoutInflater.from(this).inflate(R.layout.preference_section_picture, preferencesLayout, false) as CardView
                profileImage = sectionView.findViewById(R.id.profile_image)
                profileImage?.setImageDrawable(UserUtils.getProfilePhotoDrawable(this, -1))
                val edit = profileImage
                edit?.setOnClickListener(sectionPictureClickListener(this))
                preferencesLayout.addView(sectionView)
                continue
            }
            sectionView = LayoutInflater.from(this).inflate(R.layout.preference_section, preferencesLayout, false) as CardView
            val header = sectionView.findViewById<LarkTextView>(R.id.title)!!
            // Without a header the title view is removed from the layout, and with one it gets an
            // accessibility description that includes the header text.
            if(section.header == null) header.visibility = View.GONE
            else {
                header.text = section.header
                header.contentDescription = "Section header for, " + section.header
            }
            val footer = sectionView.findViewById<LarkTextView>(R.id.footer)!!
            val showSection: Boolean
            // A footer alone makes the section start out visible even when none of its rows is.
            if(section.footer == null) {
                footer.visibility = View.GONE
                showSection = false
            } else {
                footer.text = section.footer
                showSection = true
            }
            if("multipleSelection" == section.type) {
                // One checkbox row per valid value, keyed as "<key>#<value>"
                val key = section.key
                // A conversation's multiple selection hands its property in with the screen
                val property = (bundle.getSerializable("key_properties") as Map<*, *>?)?.get(key) as TemplateJson.Property?
                        ?: UserUtils.getSettingsTemplate().getKeyProperties()?.get(key)
                val newRows = ArrayList<SettingsLayout.Row>()
                // Throws when no property is found for the key; the generated rows replace
                // section.rows on the model object itself, which is the same object serialized in
                // onCreateOptionsMenu.
                for(option in property!!.validValues) {
                    newRows.add(SettingsLayout.Row(option.displayName, "multipleSelection", "$key#${option.value}"))
                }
                section.rows = newRows
            }
            val preferences = ArrayList<Preference>()
            val rows = sectionView.findViewById<LinearLayout>(R.id.rows_container)!!
            // A zero start delay lets the remaining rows close up as soon as a row disappears.
            rows.layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0L)
            var show = showSection
            for(row in section.rows!!) {
                if(row!!.key != null) {
                    usedKeys.add(TextUtils.split(row.key, "#")[0])
                }
                val child = row.child
                val childType = child?.type
                val type = row.type ?: ""
                // Toggle and multiple-selection types win first; otherwise a row with no child or
                // a table child is built from its key's property, and a row with any other child
                // is built from the child's type.
                val preference: Preference = when(type) {
                "toggleInput" -> SwitchPreference(rows, row)
                "multipleSelection" -> CheckboxPreference(rows, row)
                else -> if(childType == null || childType == "table") {
                    var preference: Preference? = null
                    // Only untyped rows and the three title row types look up a property, so rows
                    // of any other type become EmptyPreference.
                    val key = if(row.type == null || type == "titleTextRow" || type == "titleRightTextRow" || type == "titleTextDetailRow") row.key else null
                    key?.let {
                        val property = UserUtils.getSettingsTemplate().getKeyProperties()?.get(key)
                        preference = when {
                            // The property class picks a first choice, and a matching inputType
                            // then overrides it; a StringProperty with inputType "picker", for
                            // example, ends up as a PickerPreference.
                            property?.valueType != null -> when(property) {
                                is TemplateJson.DateProperty -> DatePickerPreference(rows, row, false, DatePickerType.SPINNER)
                                is TemplateJson.TimeProperty -> TimePickerPreference(rows, row, false)
                                is TemplateJson.StringProperty -> TextPreference(rows, row, false, false, this)
                                else -> null
                            }
                            else -> null
                        }
                        when(property?.inputType) {
                            "textInput" -> preference = TextPreference(rows, row, false, false, this)
                            "picker", "singleSelection", "autoCompletion" -> preference = PickerPreference(rows, row, false, this)
                            "heightInput" -> preference = ImperialMetricPreference(rows, row, SettingsPreferenceFactory(1, rows, row))
                            "weightInput" -> preference = ImperialMetricPreference(rows, row, SettingsPreferenceFactory(0, rows, row))
                            "numericTextInput" -> preference = TextPreference(rows, row, false, true, this)
                        }
                    }
                    // When nothing matched, an EmptyPreference with no click action is used.
                    val pref = preference ?: EmptyPreference(rows, row, null)
                    // For a table child, the click listener is added to whichever preference was
                    // built, so validation runs before the nested screen opens.
                    if(childType == "table") {
                        pref.rowView!!.setOnClickListener(tableChildClickListener(this, row))
                    }
                    pref
                } else {
                    // child is non-null here, because a null child gives a null childType and is
                    // handled by the branch above.
                    val childKey = child!!.key
                    childKey?.let {
                        usedKeys.add(TextUtils.split(childKey, "#")[0])
                    }
                    val pref: Preference? = when(child.type) {
                        "datePicker" -> DatePickerPreference(rows, row, true, DatePickerType.SPINNER)
                        "timePicker" -> TimePickerPreference(rows, row, true)
                        "phoneNumber" -> PhoneNumberPreference(rows, row)
                        "textInput", "statePicker" -> TextPreference(rows, row, true, false, this)
                        "numericTextInput" -> TextPreference(rows, row, true, true, this)
                        "heightInput" -> ImperialMetricPreference(rows, row, SettingsPreferenceFactory(3, rows, row))
                        "weightInput" -> ImperialMetricPreference(rows, row, SettingsPreferenceFactory(2, rows, row))
                        "zipCode" -> ZipCodePreference(rows, row)
                        "picker", "singleSelection", "autoCompletion" -> PickerPreference(rows, row, true, this)
                        "table" -> {
                            val pref = EmptyPreference(rows, row, null).apply {
                                rowView!!.setOnClickListener(tableChildClickListener(this@PreferenceActivity, row))
                            }
                            pref
                        }
                        else -> null
                    }
                    // A child type not listed above becomes a row that runs the child as a command
                    // when tapped.
                    pref ?: EmptyPreference(rows, row, rowChildClickListener(this, row, child))
                }
            }
                // updateVisibility is called first, so it runs for every row even after show is
                // already true.
                if(preference.updateVisibility() || show) show = true
                rows.addView(preference.rootView)
                preferences.add(preference)
            }
            sectionPreferences.put(Triplet(section, sectionView, rows), preferences)
            // The section's own isVisible flag can hide it even when rows or a footer would show
            // it.
            sectionView.visibility = if(show && section.isVisible) View.VISIBLE else View.GONE
            preferencesLayout.addView(sectionView)
        }
        // The footer and the default user update appear only on a root screen (is_root defaults to
        // true) whose title matches the settings string, ignoring case.
        if(bundle.getBoolean("is_root", true) && title.equals(getString(R.string.action_settings), true)) {
            UserUtils.updateUserInfoDefault().subscribe({}, { Timber.e(it) })
            var childCount = preferencesLayout.childCount
            if(childCount > 0) {
                // The last card's margins are cleared before the footer text is added below it.
                val view = preferencesLayout.getChildAt(preferencesLayout.childCount - 1)
                (view.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, 0, 0)
            }
            preferencesLayout.addView((LayoutInflater.from(this).inflate(R.layout.settings_footer, preferencesLayout, false) as LarkTextView).apply { text = String.format(getString(R.string.settings_footer), "4.18.0") })
        }
        // Events on RxBus channel 2 ask for a refresh, and both subscriptions end with the
        // activity's lifecycle.
        RxBus.listen(2).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateSubject.onNext(true) }, { Timber.e(it) })
        this.updateSubject.compose(bindToLifecycle()).debounce(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    for((p, value) in sectionPreferences) {
                        // A section stays visible while any of its preferences is active or it has a footer
                        var v = false
                        for(preference in value) {
                            val isActive = preference.updateVisibility()
                            if(isActive) preference.refresh()
                            // The loop keeps going after the first active preference so that
                            // refresh runs on every active one.
                            if(!v && !isActive) continue
                            v = true
                        }
                        if(p.first.footer != null) {
                            v = v or true
                        }
                        // As in the first build, isVisible on the section model still overrides a
                        // visible result.
                        p.second.visibility = if(v && p.first.isVisible) View.VISIBLE else View.GONE
                    }
                }, { Timber.e(it) })
    }

    override fun onCreateDescription(): CharSequence {
        return getString(R.string.analytics_preferences_screen)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val bundle = intent.extras ?: Bundle()
        // The whole layout is serialized to look for a "$$(submit)" row anywhere in it; if
        // serialization fails the string is empty, so the menu button can still be added.
        val templateString = try { ServerInterface.objectMapper().writeValueAsString(settingsLayout) } catch(e: JsonProcessingException) { "" }
        // The submit menu appears only on a root screen that asked for it with add_submit_button
        // and has no submit row of its own.
        if(bundle.getBoolean("is_root", true) && bundle.getBoolean("add_submit_button", false) && !templateString.contains("\$\$(submit)")) {
            menuInflater.inflate(R.menu.menu_modal, menu)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nested and modal screens never upload here, so dirty values wait for the root screen;
        // the upload is not bound to the lifecycle and runs after the activity is gone.
        if(intent.getBooleanExtra("is_root", true) && !intent.getBooleanExtra("is_modal", false)) {
            val dirtyValues = UserUtils.getDirtyPreferences()
            if(!dirtyValues.isEmpty()) {
                UserUtils.listenForCompletion().andThen(UserUtils.updateUserInfoDefault()).subscribe({}, { Timber.e(it) })
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result: Boolean
        // Any item other than submit, such as the up arrow, goes through onBackPressed, so
        // validation can keep the screen open.
        if(item.itemId != R.id.action_submit) {
            onBackPressed()
            result = super.onOptionsItemSelected(item)
        } else {
            // Submit waits for pending work to finish, then runs PreferenceSubmitAction on
            // completion or PreferenceSubmitError on failure.
            UserUtils.listenForCompletion()
                    .doOnError(PreferenceSubmitError(this))
                    .doOnComplete(PreferenceSubmitAction(this))
                    .subscribe()
            result = true
        }
        return result
    }

    override fun getActivity(): Activity = this

    /**
     * Returns an empty map for any keys, including null.
     */
    override fun getValues(keys: List<String>?): Map<String, Array<Any?>> = emptyMap()

    companion object {
        const val defaultIndex = 0

        // Returns false at the first applicable validation that fails, before any action runs;
        // only when every validation passes do all the row's actions run in order and true is
        // returned. With validations [applicable pass, applicable fail], actions are skipped.
        fun validateRow(activity: PreferenceActivity, row: SettingsLayout.Row): Boolean {
            row.validations?.let {
                for(validation in it) if(validation.isApplicable && !validation.isValidAndShowHintsWhenNot(activity)) return false
            }
            row.actions?.let {
                for(action in it) action.run(activity)
            }
            return true
        }
    }
}

/**
 * Opens an image picker for the profile picture. The picked image comes back to onActivityResult
 * under request code 123.
 */
fun sectionPictureClickListener(activity: PreferenceActivity) = View.OnClickListener {
    val galleryIntent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
    activity.startActivityForResult(Intent.createChooser(galleryIntent, activity.getString(R.string.image_chooser_prompt)), 123)
}

/**
 * Opens the row's child layout as a nested settings screen, titled by the row, once the row's
 * validations pass. Its result comes back under request code 17 and is handed on unchanged.
 */
fun tableChildClickListener(activity: PreferenceActivity, row: SettingsLayout.Row) = View.OnClickListener {
    if (PreferenceActivity.validateRow(activity, row)) {
        // Passing is_root false means the nested screen shows no settings footer or submit menu
        // and leaves the dirty-value upload to the root screen.
        activity.startActivityForResult(Intent(activity, PreferenceActivity::class.java)
                .putExtra("layout", row.child)
                .putExtra("title", row.getTitle(activity))
                .putExtra("is_root", false), 17)
        // This slide-in animation is paired with the slide-out that onBackPressed uses for
        // non-modal screens.
        activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit)
    }
}

/**
 * Runs a child of any other type as a command with the screen as its presenter, once the row's
 * validations pass.
 */
fun rowChildClickListener(activity: PreferenceActivity, row: SettingsLayout.Row, child: SettingsLayout.Child) = View.OnClickListener {
    // When toCommand returns null, the tap does nothing beyond running the validations and
    // actions.
    if (PreferenceActivity.validateRow(activity, row)) child.toCommand()?.run(activity)
}
