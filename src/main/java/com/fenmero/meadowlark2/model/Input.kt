/*
 * Turns server-sent conversation inputs into user interactions that each end in at most one
 * InputResult. Jackson reads the "type" property of the JSON to pick a subclass, and getResult
 * wraps that object in a Maybe built by MaybeCreate over an InputMaybeSource. Each _getResult
 * implementation reads its subclass's JSON fields and then does one of four things: shows a
 * dialog, sets up the presenter's shared text fields, calls BluetoothUtils, or starts an activity
 * through RxActivityResult. It reports back through the MaybeEmitter, for example onSuccess with a
 * result or onComplete when BloodPressure is cancelled. InputPresenter is the link back to the
 * hosting screen: it supplies the Activity, the two SuffixEditText fields and the Singles that
 * carry validated text.
 */
package com.fenmero.meadowlark2.model

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.InputFilter
import android.text.InputType
import android.text.format.DateFormat
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.RxBus
import com.fenmero.meadowlark2.activity.AddressInputActivity
import com.fenmero.meadowlark2.activity.CardScanActivity
import com.fenmero.meadowlark2.activity.CreateAccountActivity
import com.fenmero.meadowlark2.activity.EventEditorActivity
import com.fenmero.meadowlark2.activity.EventsDeletionActivity
import com.fenmero.meadowlark2.activity.FormActivity
import com.fenmero.meadowlark2.activity.GlucoseEventsEditingActivity
import com.fenmero.meadowlark2.activity.MealActivity
import com.fenmero.meadowlark2.activity.Meals2ChunkActivity
import com.fenmero.meadowlark2.activity.MultistepProcessActivity
import com.fenmero.meadowlark2.activity.OptionsListActivity
import com.fenmero.meadowlark2.activity.ReferralActivity
import com.fenmero.meadowlark2.activity.SignInActivity
import com.fenmero.meadowlark2.activity.SoleraDppYearTwoSignup
import com.fenmero.meadowlark2.activity.WebViewActivity
import com.fenmero.meadowlark2.controller.IHealthGlucometerPresenter
import com.fenmero.meadowlark2.controller.IHealthGlucometerSyncPresenter
import com.fenmero.meadowlark2.controller.IHealthScaleSyncPresenter
import com.fenmero.meadowlark2.larkBasics.LarkTextView
import com.fenmero.meadowlark2.model.data.Event
import com.fenmero.meadowlark2.preferences.PreferenceActivity
import com.fenmero.meadowlark2.server.ServerInterface
import com.fenmero.meadowlark2.utility.ActivityUtils
import com.fenmero.meadowlark2.utility.BluetoothUtils
import com.fenmero.meadowlark2.utility.ParseUtils
import com.fenmero.meadowlark2.utility.SystemUtils
import com.fenmero.meadowlark2.utility.UserUtils
import com.fenmero.meadowlark2.utility.misc.`DatePickerDialogs$DatePickerType` as DatePickerType
import com.fenmero.meadowlark2.view.RatingView
import com.fenmero.meadowlark2.view.SuffixEditText
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.completable.CompletableCreate
import io.reactivex.internal.operators.maybe.MaybeCreate
import io.reactivex.internal.operators.single.SingleDoAfterTerminate
import java.io.IOException
import java.io.Serializable
import java.util.Arrays
import java.util.HashMap
import app.util.StringHelpers
import app.rx.ActivityBoundTransformer
import app.rx.BillingServiceConnector
import app.input.AddEventResultHandler
import app.input.PresenterResultHandler
import app.input.AuthTokenResultConsumer
import app.input.StringInputResultConsumer
import app.input.AutoCompletionFilter
import app.input.BluetoothOnAction
import app.input.ChoiceResultConsumer
import app.input.OnboardingResultConsumer
import app.input.DeleteEventsResultConsumer
import app.input.DismissCompletionListener
import app.input.EditEventsResultConsumer
import app.input.ErrorLogConsumer
import app.input.EditEventResultConsumer
import app.input.FeetInchesRangePredicate
import app.input.FeetInchesResultConsumer
import app.input.NonEmptyStringPredicate2
import app.input.StringResultConsumer
import app.input.FormResultConsumer
import app.input.HeightRangePredicate
import app.input.HiddenNodeFilter
import app.input.InputEmitterConsumer
import app.input.InputMaybeSource
import app.input.MealResultConsumer
import app.input.TransferSuccessAction
import app.input.MeasureErrorHandler
import app.input.MeasureFailureHandler
import app.input.MeasureResultHandler
import app.input.InchConversionConsumer
import app.input.NodeTextFunction
import app.input.NonEmptyStringPredicate
import app.input.NumberRangePredicate
import app.input.PlainTextResultHandler
import app.input.ActivityTextResultHandler
import app.input.PairErrorHandler
import app.input.PairFailureHandler
import app.input.PairResultHandler
import app.input.PairSuccessAction
import app.input.StringResultHandler
import app.input.PurchaseFailureConsumer
import app.input.PurchaseResultConsumer
import app.input.DialogSubmitListener
import app.input.ReferralResultConsumer
import app.input.RestorePurchaseAction
import app.input.RestorePurchaseFailureConsumer
import app.input.ScanCardResultConsumer
import app.input.SettingsPageResultConsumer
import app.input.SettingsResultConsumer
import app.input.SignInFailureConsumer
import app.input.MainActivityResultConsumer
import app.input.FocusedKeysResultConsumer
import app.input.SingleSelectionDialogListener
import app.input.MeasurementErrorConsumer
import app.input.SyncResultConsumer
import app.input.TextResultConsumer
import app.input.TimeSetHandler
import app.input.TimeSetListener
import app.input.TransferCountConsumer
import app.input.TransferErrorConsumer
import app.input.WebpageResultHandler
import app.input.WeightResultHandler
import app.input.WeightValidator
import app.input.DatePickedListener
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import rx_activity_result2.Request
import rx_activity_result2.RxActivityResult
import timber.log.Timber

/**
 * Jackson reads the "type" property and picks the subclass from the names listed below. visible =
 * true also passes that property on to the chosen class, so its type field is filled. A name that
 * is not listed, or a missing type, falls back to Unknown. A new input needs both a subclass and
 * an entry here, with the name spelled exactly as the JSON sends it.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = Input.Unknown::class, visible = true)
@JsonSubTypes(value = [
    JsonSubTypes.Type(name = "button", value = Input.Button::class),
    JsonSubTypes.Type(name = "link", value = Input.PostLink::class),
    JsonSubTypes.Type(name = "addEvent", value = Input.AddEvent::class),
    JsonSubTypes.Type(name = "editEvent", value = Input.EditEvent::class),
    JsonSubTypes.Type(name = "editEvents", value = Input.EditEvents::class),
    JsonSubTypes.Type(name = "deleteEvents", value = Input.DeleteEvents::class),
    JsonSubTypes.Type(name = "text", value = Input.Text::class),
    JsonSubTypes.Type(name = "time", value = Input.Time::class),
    JsonSubTypes.Type(name = "date", value = Input.Date::class),
    JsonSubTypes.Type(name = "timestamp", value = Input.Timestamp::class),
    JsonSubTypes.Type(name = "weight", value = Input.Weight::class),
    JsonSubTypes.Type(name = "height", value = Input.Height::class),
    JsonSubTypes.Type(name = "singleSelection", value = Input.SingleSelection::class),
    JsonSubTypes.Type(name = "rating", value = Input.Rating::class),
    JsonSubTypes.Type(name = "multipleSelection", value = Input.MultipleSelection::class),
    JsonSubTypes.Type(name = "number", value = Input.Number::class),
    JsonSubTypes.Type(name = "autoCompletion", value = Input.AutoCompletion::class),
    JsonSubTypes.Type(name = "autoCompletionFood", value = Input.AutoCompletionFood::class),
    JsonSubTypes.Type(name = "purchase", value = Input.Purchase::class),
    JsonSubTypes.Type(name = "restorePurchase", value = Input.RestorePurchase::class),
    JsonSubTypes.Type(name = "showReferral", value = Input.ShowReferral::class),
    JsonSubTypes.Type(name = "userDrivenConvo", value = Input.UserDrivenConversation::class),
    JsonSubTypes.Type(name = "zipCode", value = Input.ZipCode::class),
    JsonSubTypes.Type(name = "phoneNumber", value = Input.PhoneNumber::class),
    JsonSubTypes.Type(name = "address", value = Input.Address::class),
    JsonSubTypes.Type(name = "scanCard", value = Input.ScanCard::class),
    JsonSubTypes.Type(name = "settingsPage", value = Input.SettingsPage::class),
    JsonSubTypes.Type(name = "signIn", value = Input.SignIn::class),
    JsonSubTypes.Type(name = "signUp", value = Input.SignUp::class),
    JsonSubTypes.Type(name = "signUpDppYearTwo", value = Input.SignUpDppYearTwo::class),
    JsonSubTypes.Type(name = "bloodPressure", value = Input.BloodPressure::class),
    JsonSubTypes.Type(name = "bluetoothStatus", value = Input.BluetoothStatus::class),
    JsonSubTypes.Type(name = "waitForBluetooth", value = Input.WaitForBluetooth::class),
    JsonSubTypes.Type(name = "pairAccessory", value = Input.PairAccessory::class),
    JsonSubTypes.Type(name = "accessoryData", value = Input.AccessoryData::class),
    JsonSubTypes.Type(name = "accessoryMeasure", value = Input.AccessoryMeasure::class),
    JsonSubTypes.Type(name = "readBottleID", value = Input.ReadBottleID::class),
    JsonSubTypes.Type(name = "moreOptions", value = Input.MoreOptions::class),
    JsonSubTypes.Type(name = "deleteAccount", value = Input.DeleteAccount::class),
    JsonSubTypes.Type(name = "localSetting", value = Input.LocalSetting::class),
    JsonSubTypes.Type(name = "endOfConvoButton", value = Input.EndOfConvoButton::class),
    JsonSubTypes.Type(name = "toggle", value = Input.ToggleInput::class),
    JsonSubTypes.Type(name = "form", value = Input.Form::class),
    JsonSubTypes.Type(name = "order", value = Input.Order::class)
])
/**
 * Serializable, so inputs can be put into Intent extras and bundles. Every non-null field of every
 * subclass must also be Serializable, or writing the object fails at runtime. The base class holds
 * the JSON fields shared by all input types.
 */
abstract class Input : Serializable {
    // Identifier from JSON "key". ToggleInput emits it as its result, and LocalSetting stores a
    // preference under it.
    @JsonProperty("key")
    private var key: String? = null

    // Label from JSON "text". Several subclasses put it into their result through getText.
    // PostLink hides it behind a field of its own.
    @JsonProperty("text")
    private var text: String? = null

    // Filled from the same "type" property that Jackson used to pick the subclass (visible =
    // true). EndOfConvoButton and MoreOptions also set it themselves in init.
    @JsonProperty("type")
    private var type: String? = null

    @JsonProperty("placeholder")
    private var placeholder: String? = null

    // Nothing runs until the Maybe is subscribed. MaybeCreate calls the InputMaybeSource once per
    // subscriber, each time with a fresh emitter, so subscribing twice starts the dialog or screen
    // twice. The Maybe ends on its first terminal signal, and any later onSuccess or onComplete on
    // that emitter is ignored.
    fun getResult(inputPresenter: InputPresenter): Maybe<InputResult> =
            MaybeCreate(InputMaybeSource(this, inputPresenter))

    // Each subclass starts its own interaction here and reports through maybeEmitter. Most
    // implementations return at once and signal later from a callback. BluetoothStatus,
    // ToggleInput, Button, LocalSetting, UserDrivenConversation and EndOfConvoButton signal before
    // returning.
    abstract fun _getResult(inputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>)

    // Drawable resource id for the input. Subclasses that override this with null drop the note
    // icon.
    open val icon: Int?
        get() = R.drawable.ic_write_note

    fun getKey() = key

    // Open so that PostLink can return its own text field instead of this one.
    open fun getText() = text

    fun setText(text: String?) {
        this.text = text
    }

    fun getType() = type

    fun setType(type: String?) {
        this.type = type
    }

    // False by default. Height, PhoneNumber, ZipCode, Weight, Number and Text return true.
    open fun shouldAutoClickWhenBeingOnlyChoice(): Boolean = false

    class Unknown : Input() {
        /**
         * Used for any type name missing from the list above. The type string is logged before the
         * throw, so the unrecognised name shows up in debug logs. Whoever calls _getResult gets an
         * IllegalArgumentException instead of a result.
         */
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            Timber.d("Unrecognized input: %s", getType())
            throw IllegalArgumentException()
        }
    }

    // Shared JSON fields for the Bluetooth accessory inputs. The code below compares subType with
    // "BgMonitor" or "WeightScale", and compares brand with "iHealth" or "iGlucose".
    // PairAccessory, AccessoryData and AccessoryMeasure read both fields with !!, so if either is
    // missing a NullPointerException is thrown before anything appears. The icon is null for all
    // of them.
    open class AccessoryInput : Input() {
        @JsonProperty("subType")
        var subType: String? = null

        @JsonProperty("brand")
        var brand: String? = null

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
        }

        override val icon: Int?
            get() = null
    }

    // There are two paths. For the two glucometer brands checked below, a multistep screen opens
    // with is_measuring set to false. Every other accessory gets a progress dialog over
    // BluetoothUtils.pairDevice.
    class PairAccessory : AccessoryInput() {
        /**
         * Example: subType "BgMonitor" with brand "iGlucose" opens MultistepProcessActivity.
         * "BgMonitor" with any other brand, or "WeightScale" with "iHealth", takes the dialog
         * path. The presenter object travels as a Serializable extra under "interface", next to
         * the device type and brand.
         */
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            val deviceType = subType!!
            val deviceBrand = brand!!

            // iHealth and iGlucose glucometers pair through the multistep process screen
            if (deviceType == "BgMonitor" && (deviceBrand == "iHealth" || deviceBrand == "iGlucose")) {
                val ihealthPresenter = IHealthGlucometerPresenter()
                // RxActivityResult starts the screen and passes its result to PairResultHandler.
                // Errors from the launch go to PairErrorHandler. The last two arguments are a
                // no-op completion action and a no-op subscription consumer, the same pattern used
                // by every activity-based input in this file.
                RxActivityResult.Builder(inputInputPresenter.activity)
                        .startIntent(Intent(inputInputPresenter.activity, MultistepProcessActivity::class.java)
                                .putExtra("device_type", deviceType)
                                .putExtra("device_brand", deviceBrand)
                                .putExtra("interface", ihealthPresenter)
                                .putExtra("is_measuring", false))
                        .subscribe(PairResultHandler(this, maybeEmitter), PairErrorHandler(this, maybeEmitter), Functions.EMPTY_ACTION, Functions.emptyConsumer())
            } else { // all other accessories pair through BluetoothUtils while a dialog is shown
                val deviceFullName = BluetoothUtils.getDevice(deviceType, deviceBrand).getFullName()
                // Cancelling this dialog emits a result whose value is
                // "status.bluetooth.pair.cancelled" rather than an error. The listener does not
                // stop the BluetoothUtils.pairDevice call started below.
                val dialogAlert = ActivityUtils.showProgressDialog(inputInputPresenter.activity,
                        deviceFullName, true,
                        DialogInterface.OnCancelListener {
                            Timber.d("User cancelled pairing alert dialog")
                            // After this onSuccess the Maybe has ended. A success signalled later
                            // by the pairing handlers for the same emitter is then dropped.
                            maybeEmitter.onSuccess(InputResult(null, "status.bluetooth.pair.cancelled", true))
                        })

                // doOnTerminate sits before observeOn. The dialog is therefore dismissed on the
                // thread where pairDevice signals, whether pairing succeeds or fails.
                // PairSuccessAction and PairFailureHandler then run on the main thread.
                BluetoothUtils
                        .pairDevice(deviceType, deviceBrand, inputInputPresenter.activity, true)
                        .doOnTerminate(Action { dialogAlert.dismiss() })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(PairSuccessAction(this, maybeEmitter), PairFailureHandler(this, maybeEmitter))
            }
        }

        /**
         * An inner class rather than a nested one, so each instance holds a reference to the
         * PairAccessory that created it.
         */
        inner class CancelledPairingAttemptException : Exception()
    }

    class AccessoryData : AccessoryInput() {

        /**
         * Uses the same brand test as pairing but a different device test. iHealth scales and
         * iHealth glucometers sync through the multistep screen. iGlucose glucometers pair through
         * that screen but sync through BluetoothUtils.syncData instead.
         */
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            val deviceType = subType!!
            val deviceBrand = brand!!

            // iHealth scales and glucometers sync through the multistep process screen
            if ((deviceType == "WeightScale" || deviceType == "BgMonitor") && deviceBrand == "iHealth") {
                    syncDataMultistepProcess(deviceType, deviceBrand, maybeEmitter, inputInputPresenter)
            } else { // all other devices sync through BluetoothUtils while a dialog is shown
                // This dialog overload gets only the transferring-data message and no cancel
                // listener.
                val dialogAlert = ActivityUtils.showProgressDialog(inputInputPresenter.activity, R.string.transferring_data)
                // SingleDoAfterTerminate closes the dialog after the count or error has been
                // passed downstream. The value then moves to the main thread, where
                // TransferCountConsumer handles a count and TransferErrorConsumer handles a
                // failure.
                SingleDoAfterTerminate(
                        BluetoothUtils.syncData(deviceType, deviceBrand, inputInputPresenter.activity, true),
                        Action { dialogAlert.dismiss() })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(TransferCountConsumer(this, maybeEmitter), TransferErrorConsumer(this, maybeEmitter))
            }
        }

        /**
         * Any deviceType other than "BgMonitor" gets the scale presenter, so this should only be
         * called with the two types tested in _getResult. is_measuring is true here, as in
         * AccessoryMeasure, while PairAccessory passes false.
         */
        fun syncDataMultistepProcess(deviceType: String, deviceBrand: String, maybeEmitter: MaybeEmitter<InputResult>, inputInputPresenter: InputPresenter){
            val ihealthSyncPresenter: Serializable = if (deviceType == "BgMonitor") {
                IHealthGlucometerSyncPresenter()
            } else{
                IHealthScaleSyncPresenter()
            }

            val intent = Intent(inputInputPresenter.activity, MultistepProcessActivity::class.java)
                    .putExtra("device_type", deviceType)
                    .putExtra("device_brand", deviceBrand)
                    .putExtra("interface", ihealthSyncPresenter)
                    .putExtra("is_measuring", true)
            // This launch passes the InputPresenter to SyncResultConsumer along with this input
            // and the emitter. The other handlers in this class get only the input and the
            // emitter.
            RxActivityResult.Builder(inputInputPresenter.activity)
                    .startIntent(intent)
                    .subscribe(SyncResultConsumer(this, inputInputPresenter, maybeEmitter), MeasurementErrorConsumer(this, maybeEmitter), Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }
    }

    class AccessoryMeasure : AccessoryInput() {
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            val deviceType = subType!!
            val deviceBrand = brand!!
            // Same glucometer test as PairAccessory: iHealth and iGlucose glucometers measure in
            // the multistep screen. Every other device, including iHealth scales, measures through
            // BluetoothUtils.measure.
            if (deviceType == "BgMonitor" && (deviceBrand == "iHealth" || deviceBrand == "iGlucose")) {
                startMeasurementUI(deviceType, deviceBrand, maybeEmitter, inputInputPresenter)
            } else {
                // Cancelling this dialog only writes log lines. It does not signal the emitter and
                // does not dispose the measure subscription, so the outcome still arrives through
                // the handlers subscribed below.
                val dialogAlert = ActivityUtils.showProgressDialog(inputInputPresenter.activity, R.string.measuring, true, DialogInterface.OnCancelListener {
                    Timber.i("cancel measuring data %s %s", deviceType, deviceBrand)
                    if (BluetoothUtils.getDevice(deviceType, deviceBrand) != null) {
                        Timber.d("cancelled measurement")
                    }
                })
                // The dialog is dismissed on either terminal event, before the switch to the main
                // thread. TransferSuccessAction and MeasureErrorHandler then run on the main
                // thread.
                BluetoothUtils
                        .measure(deviceType, deviceBrand, inputInputPresenter.activity, true, true)
                        .doOnTerminate(Action { dialogAlert.dismiss() })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(TransferSuccessAction(this, maybeEmitter), MeasureErrorHandler(this, maybeEmitter))
            }
        }

        /**
         * Builds a fresh IHealthGlucometerPresenter for each measurement and sets is_measuring to
         * true. MeasureResultHandler handles the screen's result and MeasureFailureHandler handles
         * launch errors.
         */
        fun startMeasurementUI(deviceType: String, deviceBrand: String, maybeEmitter: MaybeEmitter<InputResult>, inputInputPresenter: InputPresenter) {
            val ihealthGlucometerPresenter = IHealthGlucometerPresenter()
            val intent = Intent(inputInputPresenter.activity, MultistepProcessActivity::class.java)
                    .putExtra("device_type", deviceType)
                    .putExtra("device_brand", deviceBrand)
                    .putExtra("interface", ihealthGlucometerPresenter)
                    .putExtra("is_measuring", true)
            RxActivityResult.Builder(inputInputPresenter.activity)
                    .startIntent(intent)
                    .subscribe(MeasureResultHandler(this, maybeEmitter), MeasureFailureHandler(this, maybeEmitter), Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }
    }

    class ReadBottleID : AccessoryInput() {
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {}
    }

    class WaitForBluetooth : Input() {
        /**
         * Waits through BluetoothUtils.waitForBluetooth, and BluetoothOnAction handles the
         * success. The failure branch calls onSuccess, so the Maybe from getResult never errors
         * here. A throwable without a message produces a result whose value is null.
         */
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // An error (Bluetooth left off) answers with its status.
            BluetoothUtils
                    .waitForBluetooth(inputInputPresenter.activity)
                    .subscribe(BluetoothOnAction(this, maybeEmitter), Consumer { maybeEmitter.onSuccess(InputResult(getText(), it.message, true)) })
        }

        override val icon: Int?
            get() = null
    }

    class BluetoothStatus : Input() {
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // No UI: the current Bluetooth state becomes the value at once, for example
            // "status.bluetooth.off" when isBluetoothEnabled returns false. The input's own text
            // is used as the label.
            val statusType = when (BluetoothUtils.isBluetoothEnabled()) {
                true -> "status.bluetooth.on"
                else -> "status.bluetooth.off"
            }
            maybeEmitter.onSuccess(InputResult(getText(), statusType, true))
        }

        override val icon: Int?
            get() = null
    }

    class BloodPressure : Input() {
        /**
         * Shows a dialog with two number pickers for the systolic and diastolic values.
         */
        override fun _getResult(inputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // A plain Dialog with a custom layout, so both buttons are wired by hand below. Every
            // view is looked up with !!, so the layout must contain each id or a
            // NullPointerException is thrown before the dialog shows.
            val dialog = Dialog(inputPresenter.activity)
            dialog.setContentView(R.layout.double_number_picker_dialog)

            val dialogTitleView = dialog.findViewById<LarkTextView>(butterknife.R.id.title)!!
            dialogTitleView.text = inputPresenter.activity.getString(R.string.enter_blood_pressure)

            val dialogCancelView = dialog.findViewById<android.widget.Button>(R.id.cancel_picker_btn)!!
            val dialogSubmitView = dialog.findViewById<android.widget.Button>(R.id.submit_picker_btn)!!

            // Systolic runs from 40 to 300 and starts at 130. wrapSelectorWheel false stops
            // scrolling past one end of the range from jumping to the other end.
            val sysView = dialog.findViewById<NumberPicker>(R.id.sys_picker)!!
            sysView.maxValue = 300
            sysView.minValue = 40
            sysView.value = 130
            sysView.wrapSelectorWheel = false

            // Diastolic runs from 30 to 200 and starts at 85, with the same no-wrap setting as the
            // systolic picker.
            val diaView = dialog.findViewById<NumberPicker>(R.id.dia_picker)!!
            diaView.maxValue = 200
            diaView.minValue = 30
            diaView.value = 85
            diaView.wrapSelectorWheel = false

            // Validation happens on submit. Example: 120 over 80 passes and gives the display text
            // "120/80" and the value "[120,80]". 90 over 90, or 80 over 120, breaks the
            // systolic-above-diastolic rule: the warning shows and the dialog stays open for
            // another try.
            dialogSubmitView.setOnClickListener {
                val sys = sysView.value
                val dia = diaView.value


                if (sys <= dia) {
                    inputPresenter.showErrorMessage(R.string.sys_should_be_higher_than_dia_warning)
                } else {
                    dialog.dismiss()
                    maybeEmitter.onSuccess(InputResult(
                            sys.toString() + "/" + dia.toString(),
                            StringHelpers.newBuilderWith("[").append(sys.toString()).append(",").append(dia.toString()).append("]").toString(),
                            false))

                }
            }

            // Cancel closes the dialog and completes the Maybe with no value, so subscribers see
            // an empty result, not an error.
            dialogCancelView.setOnClickListener {
                dialog.dismiss()
                maybeEmitter.onComplete()
            }

            dialog.show()
        }
    }

    class SignUpDppYearTwo : Input() {
        /**
         * Starts the second-year signup screen, and SettingsResultConsumer handles its result on
         * the main thread. Launch errors go to inputPresenter.onError instead of the emitter, so
         * they do not end the Maybe.
         */
        override fun _getResult(inputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            RxActivityResult.Builder(inputPresenter.activity)
                    .startIntent(Intent(inputPresenter.activity, SoleraDppYearTwoSignup::class.java))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SettingsResultConsumer(inputPresenter, maybeEmitter), Consumer { throwable -> inputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }

        override val icon: Int?
            get() = null
    }

    class SignUp : Input() {
        /**
         * Same launch pattern as SignUpDppYearTwo, but with the account-creation screen and
         * OnboardingResultConsumer.
         */
        override fun _getResult(inputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            RxActivityResult.Builder(inputPresenter.activity)
                    .startIntent(Intent(inputPresenter.activity, CreateAccountActivity::class.java))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(OnboardingResultConsumer(inputPresenter, maybeEmitter), Consumer { throwable -> inputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }

        override val icon: Int?
            get() = null
    }

    class SignIn : Input() {
        /**
         * Partner name from JSON. When it is null, the app's own sign-in screen is used instead of
         * a partner login.
         */
        @JsonProperty("subType")
        var subType: String? = null

        /**
         * Optional scope string. It is given to the partner before authenticating, unless it still
         * contains an unfilled placeholder.
         */
        @JsonProperty("scopes")
        var scopes: String? = null

        override fun _getResult(inputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Example: a null subType starts SignInActivity with MainActivityResultConsumer. A
            // partner name is looked up through Reporter.findPartner and then authenticate is
            // called. AuthTokenResultConsumer handles the token and SignInFailureConsumer handles
            // a failure, both on the main thread.
            val devicePartner = subType

            if (devicePartner == null) {
                RxActivityResult.Builder(inputPresenter.activity)
                        .startIntent(Intent(inputPresenter.activity, SignInActivity::class.java))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MainActivityResultConsumer(inputPresenter, maybeEmitter), Consumer { throwable -> inputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            } else {
                val partner = com.vallelia.ble.report.Reporter.findPartner(devicePartner)
                val authScopes = scopes
                // scopes that still contain an unfilled "$(" placeholder are ignored
                if (authScopes != null && !authScopes.contains("\$(")) {
                    partner.setAuthScopes(authScopes)
                }
                partner
                        .authenticate(inputPresenter.activity)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(AuthTokenResultConsumer(this, maybeEmitter), SignInFailureConsumer(this, maybeEmitter))
            }
        }

        override val icon: Int?
            get() = null
    }

    class SettingsPage : Input() {
        /**
         * Settings layout from JSON, passed unchanged to PreferenceActivity as the "layout" extra.
         */
        @JsonProperty("layout")
        var layout: SettingsLayout? = null

        override fun _getResult(inputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Opens PreferenceActivity as a modal root screen with a submit button. There is no
            // observeOn here, so SettingsPageResultConsumer runs on whichever thread
            // RxActivityResult delivers on.
            RxActivityResult.Builder(inputPresenter.activity)
                    .startIntent(Intent(inputPresenter.activity, PreferenceActivity::class.java)
                            .putExtra("layout", layout)
                            .putExtra("is_root", true)
                            .putExtra("is_modal", true)
                            .putExtra("add_submit_button", true))
                    .subscribe(SettingsPageResultConsumer(this, inputPresenter, maybeEmitter), Consumer { throwable -> inputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }

        override val icon: Int?
            get() = null
    }

    class ScanCard : Input() {
        override fun _getResult(inputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Starts the card scanner. ScanCardResultConsumer receives this input, the presenter
            // and the emitter, and launch errors go to the presenter.
            RxActivityResult.Builder(inputPresenter.activity)
                    .startIntent(Intent(inputPresenter.activity, CardScanActivity::class.java))
                    .subscribe(ScanCardResultConsumer(this, inputPresenter, maybeEmitter), Consumer { throwable -> inputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }

        override val icon: Int?
            get() = null
    }

    class Order : Input() {
        /**
         * Order code from JSON. It goes through UserUtils.interpolateValues when the address
         * screen is opened.
         */
        @JsonProperty("code")
        var code: String? = null

        /**
         * Passed to the address screen as the "url" extra without interpolation.
         */
        @JsonProperty("url")
        var url: String? = null

        override fun _getResult(inputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Delegates to the static helper, so code that holds only an Activity can start the
            // same order flow.
            openAddressActivityAndSubmitResults(inputPresenter.activity, maybeEmitter, code, url)
        }

        companion object {
            /**
             * JvmStatic exposes this as a static method to Java callers. The address screen is
             * asked to show user fields. Errors reach only ErrorLogConsumer.instance, because the
             * helper has no presenter to report to.
             */
            @JvmStatic
            fun openAddressActivityAndSubmitResults(activity: Activity, maybeEmitter: MaybeEmitter<InputResult>, code: String?, url: String?) {
                val data = Intent(activity, AddressInputActivity::class.java)
                RxActivityResult.Builder(activity)
                        .startIntent(data
                                .putExtra("showUserFields", true)
                                .putExtra("url", url)
                                .putExtra("orderCode", UserUtils.interpolateValues(code)))
                        .subscribe(ActivityTextResultHandler(activity, maybeEmitter), ErrorLogConsumer.instance, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            }
        }
    }

    class Address : Input() {
        /**
         * Plain address entry: the same AddressInputActivity as Order, but without extras.
         * PresenterResultHandler handles the result.
         */
        override fun _getResult(inputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            RxActivityResult.Builder(inputPresenter.activity)
                    .startIntent(Intent(inputPresenter.activity, AddressInputActivity::class.java))
                    .subscribe(PresenterResultHandler(inputPresenter, maybeEmitter), Consumer { throwable -> inputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }
    }

    class UserDrivenConversation : Input() {
        @JsonProperty("path")
        var nodeIds: List<String>? = null

        override fun _getResult(inputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // The RxBus post is made before onSuccess. The result that follows has null text and
            // value and a false flag.
            RxBus.post(5)
            maybeEmitter.onSuccess(InputResult(null, null, false))
        }

        override val icon: Int?
            get() = null
    }

    class RestorePurchase : Input() {
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // CompletableCreate runs BillingServiceConnector when subscribed, which here is
            // immediately. RestorePurchaseAction handles completion and
            // RestorePurchaseFailureConsumer handles a failure, both on the main thread.
            CompletableCreate(BillingServiceConnector(inputInputPresenter.activity))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RestorePurchaseAction(this, maybeEmitter), RestorePurchaseFailureConsumer(this, maybeEmitter))
        }

        override val icon: Int?
            get() = null
    }

    class Purchase : Input() {
        @JsonProperty("planName")
        var planName: String? = null

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // planName is required (!! throws when it is missing) and is lowercased with the
            // device's default locale. For example, "Premium" becomes "premium" before
            // ActivityBoundTransformer receives it together with the activity.
            ActivityUtils.getBillingClient(inputInputPresenter.activity)
                    .compose(ActivityBoundTransformer(planName!!.lowercase(java.util.Locale.getDefault()), inputInputPresenter.activity))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PurchaseResultConsumer(this, maybeEmitter), PurchaseFailureConsumer(this, maybeEmitter))
        }

        override val icon: Int?
            get() = null
    }

    class AutoCompletionFood : Input() {
        @JsonProperty("mealType")
        private var mealType: String? = null

        fun getMealType() = mealType

        override fun _getResult(inputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // The new-food-logging flag picks the path. When it is off, the shared text field
            // collects a non-empty string, which StringResultConsumer handles. When it is on,
            // MealActivity opens with the meal type and MealResultConsumer handles its result.
            // Errors on the meal path are only printed. On the text path,
            // Functions.ON_ERROR_MISSING sends them to RxJavaPlugins.onError.
            if (!UserUtils.isNewFoodLoggingEnabled()) {
                // The presenter's text field is shared by all text-like inputs, and this file sets
                // its input type again for each one before asking for text.
                inputPresenter.textInput.inputType = 16385
                inputPresenter.getTextInput(NonEmptyStringPredicate2.INSTANCE, false)
                        .subscribe(StringResultConsumer(maybeEmitter), Functions.ON_ERROR_MISSING)
            } else {
                val intent = Intent(inputPresenter.activity, MealActivity::class.java)
                intent.putExtra("mealType", mealType)
                RxActivityResult.Builder(inputPresenter.activity)
                        .startIntent(intent)
                        .subscribe(MealResultConsumer(maybeEmitter), Consumer { throwable -> throwable.printStackTrace() }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            }
        }
    }

    class AutoCompletion : Input() {
        /**
         * Allowed values from JSON "validValues". When they are absent, _getResult falls back to
         * the insurance company list from resources.
         */
        @JsonProperty("validValues")
        private var data: List<String>? = null

        /**
         * False unless JSON sets "allowFreeInput".
         */
        @JsonProperty("allowFreeInput")
        private var allowFreeInput: Boolean = false

        fun getData() = data

        fun isAllowFreeInput() = allowFreeInput

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            inputInputPresenter.textInput.inputType = 524288
            // Example: with no validValues, the list is read from R.array.insurance_companies, and
            // Arrays.asList wraps that array in a fixed-size list. The same list is passed to the
            // presenter for suggestions and to AutoCompletionFilter, which becomes the predicate
            // argument of getAutoCompleteTextInput.
            val list: List<String> = data ?: Arrays.asList(*inputInputPresenter.activity.resources.getStringArray(R.array.insurance_companies))
            inputInputPresenter.getAutoCompleteTextInput(list, AutoCompletionFilter(this, list)).subscribe(StringInputResultConsumer(maybeEmitter), Functions.ON_ERROR_MISSING)
        }
    }

    // Adds a default value, a display format and bounds, all read from JSON. T is the value type,
    // and it is Double for every subclass in this file. getMaxValue and getMinValue are open so
    // that Timestamp can parse its bounds from strings instead.
    abstract class InputWithConstraints<T> : Input() {
        @JsonProperty("defaultValue")
        private var defaultValue: T? = null

        @JsonProperty("displayFormat")
        private var displayFormat: String? = null

        @JsonProperty("maxValue")
        private var maxValue: T? = null

        @JsonProperty("minValue")
        private var minValue: T? = null

        fun getDefaultValue(): T? = defaultValue

        fun getDisplayFormat() = displayFormat

        open fun getMaxValue(): T? = maxValue

        open fun getMinValue(): T? = minValue
    }

    class Height : InputWithConstraints<Double>() {
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Both fields get decimal input types, even in metric mode, where only the first field
            // is used.
            inputInputPresenter.textInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            inputInputPresenter.secondaryTextInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Metric uses one field with the metric suffix and at most 5 characters, for example
            // "180.5". HeightRangePredicate checks it, and InchConversionConsumer receives the
            // text along with the suffix.
            if (UserUtils.isMetricUser()) {
                val suffixText = inputInputPresenter.activity.getString(R.string.height_units_metric)
                inputInputPresenter.textInput.setSuffix(suffixText)
                inputInputPresenter.textInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
                inputInputPresenter.getTextInput(HeightRangePredicate(this), false)
                        .subscribe(InchConversionConsumer(maybeEmitter, suffixText), Functions.ON_ERROR_MISSING)
            } else {
                // Imperial splits the height: feet go in the first field (1 character) and inches
                // in the second (2 characters). For example, 5 ft 11 in is typed as "5" and "11".
                // getTextInput is called with true as its setErrorMessage argument.
                inputInputPresenter.textInput.setSuffix(inputInputPresenter.activity.getString(R.string.height_units_imperial_feet))
                inputInputPresenter.textInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
                inputInputPresenter.secondaryTextInput.setSuffix(inputInputPresenter.activity.getString(R.string.height_units_imperial_inches))
                inputInputPresenter.secondaryTextInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2))
                inputInputPresenter.getTextInput(FeetInchesRangePredicate(this, inputInputPresenter), true)
                        .subscribe(FeetInchesResultConsumer(inputInputPresenter, maybeEmitter), Functions.ON_ERROR_MISSING)
            }
        }

        override fun shouldAutoClickWhenBeingOnlyChoice(): Boolean {
            return true
        }
    }

    class PhoneNumber : Input() {
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Phone keyboard with at most 11 characters. The method reference to
            // ActivityUtils.isValidPhoneNumber is converted into the Predicate<String> that
            // getTextInput expects.
            inputInputPresenter.textInput.inputType = InputType.TYPE_CLASS_PHONE
            inputInputPresenter.textInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
            inputInputPresenter.getTextInput(ActivityUtils::isValidPhoneNumber, false).subscribe(StringResultHandler(maybeEmitter), Functions.ON_ERROR_MISSING)
        }

        override fun shouldAutoClickWhenBeingOnlyChoice(): Boolean {
            return true
        }
    }

    class ZipCode : Input() {
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Numeric keyboard with a 5-character limit. ActivityUtils.isValidZipCode validates
            // the entry and InputEmitterConsumer receives it.
            inputInputPresenter.textInput.inputType = InputType.TYPE_CLASS_NUMBER
            inputInputPresenter.textInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
            inputInputPresenter.getTextInput(ActivityUtils::isValidZipCode, false)
                    .subscribe(InputEmitterConsumer(maybeEmitter), Functions.ON_ERROR_MISSING)
        }

        override fun shouldAutoClickWhenBeingOnlyChoice(): Boolean {
            return true
        }
    }

    class Weight : InputWithConstraints<Double>() {
        public override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            inputInputPresenter.textInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // The unit setting is read once, and the same flag goes to both WeightValidator and
            // WeightResultHandler. Validation and result handling therefore use the same units
            // even if the setting changes while the field is open.
            val isMetric = UserUtils.isMetricUser()
            val resId = if (isMetric) R.string.weight_units_metric else R.string.weight_units_imperial
            val suffix = inputInputPresenter.activity.getString(resId)
            inputInputPresenter.textInput.setSuffix(suffix)
            // 5 characters allow values such as "185.5", in either unit.
            inputInputPresenter.textInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
            inputInputPresenter.getTextInput(WeightValidator(this, isMetric), false)
                    .subscribe(WeightResultHandler(isMetric, maybeEmitter, suffix), Functions.ON_ERROR_MISSING)
        }

        override fun shouldAutoClickWhenBeingOnlyChoice(): Boolean {
            return true
        }
    }

    class Timestamp : InputWithConstraints<Double>() {
        /**
         * The bounds arrive as strings. ParseUtils.parseTimestampDouble parses them on every
         * getMinValue or getMaxValue call, giving the Double type that the base class declares.
         */
        @JsonProperty("minValue")
        private var minValue: String? = null
        override fun getMinValue(): Double? = ParseUtils.parseTimestampDouble(this.minValue)
        @JsonProperty("maxValue")
        private var maxValue: String? = null
        override fun getMaxValue(): Double? = ParseUtils.parseTimestampDouble(this.maxValue)

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // The same DateTime sets the picker's starting hour and minute and is also passed to
            // TimeSetHandler. The clock style follows the device's 24-hour setting.
            val dateTime = DateTime()
            val activity = inputInputPresenter.activity
            TimePickerDialog(activity, R.style.DateTimePickerTheme, TimeSetHandler(this, inputInputPresenter, maybeEmitter, dateTime), dateTime.hourOfDay, dateTime.minuteOfHour, DateFormat.is24HourFormat(activity)).show()
        }
    }

    class Date : Input() {
        /**
         * The bounds are strings that ParseUtils.parseLocalDate parses each time minDate or
         * maxDate is read.
         */
        @JsonProperty("minValue")
        private var minValue: String? = null
        val minDate: LocalDate?
            get() = ParseUtils.parseLocalDate(this.minValue)
        @JsonProperty("maxValue")
        private var maxValue: String? = null
        val maxDate: LocalDate?
            get() = ParseUtils.parseLocalDate(this.maxValue)

        /**
         * SPINNER unless JSON gives a different "pickerType".
         */
        @JsonProperty("pickerType")
        private var pickerType = DatePickerType.SPINNER

        fun getPickerType() = pickerType

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            val onDateSetListener = DatePickedListener(this, inputInputPresenter, maybeEmitter)
            // Both pickers open on today's date with the parsed bounds. The spinner picker uses
            // NumberPickerStyle. Any other picker type uses the platform DatePickerDialog with the
            // date-time theme.
            if (DatePickerType.SPINNER == getPickerType()) {
                ActivityUtils.showSpinnerDatePicker(inputInputPresenter.activity, onDateSetListener, R.style.NumberPickerStyle, true, true, LocalDate.now(), minDate, maxDate)
            } else {
                // DatePickedListener must also implement DatePickerDialog.OnDateSetListener, or
                // this cast throws ClassCastException.
                ActivityUtils.showDatePicker(inputInputPresenter.activity, onDateSetListener as DatePickerDialog.OnDateSetListener, R.style.DateTimePickerTheme, LocalDate.now(), minDate, maxDate)
            }
        }
    }

    class Time : Input() {
        /**
         * The time bounds are also strings, parsed by ParseUtils.parseLocalTime whenever minTime
         * or maxTime is read.
         */
        @JsonProperty("minValue")
        private var minValue: String? = null
        val minTime: LocalTime?
            get() = ParseUtils.parseLocalTime(this.minValue)
        @JsonProperty("maxValue")
        private var maxValue: String? = null
        val maxTime: LocalTime?
            get() = ParseUtils.parseLocalTime(this.maxValue)

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // The picker opens at the current local time. The dismiss listener runs on every
            // dismissal, both after a time is set and after a cancel, so DismissCompletionListener
            // is called in both cases.
            val localTime = LocalTime.now()
            val timePickerDialnot = TimePickerDialog(inputInputPresenter.activity, R.style.DateTimePickerTheme, TimeSetListener(this, inputInputPresenter, maybeEmitter), localTime.hourOfDay, localTime.minuteOfHour, DateFormat.is24HourFormat(inputInputPresenter.activity))
            timePickerDialnot.setOnDismissListener(DismissCompletionListener(maybeEmitter))
            timePickerDialnot.show()
        }
    }

    class Number : InputWithConstraints<Double>() {
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            inputInputPresenter.textInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Decimal number entry. NumberRangePredicate receives this input and checks the typed
            // text, and PlainTextResultHandler receives the accepted text.
            inputInputPresenter.getTextInput(NumberRangePredicate(this), false).subscribe(PlainTextResultHandler(maybeEmitter), Functions.ON_ERROR_MISSING)
        }
        override fun shouldAutoClickWhenBeingOnlyChoice(): Boolean {
            return true
        }
    }

    class Text : Input() {

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Free text with sentence capitalisation. NonEmptyStringPredicate gates submission and
            // TextResultConsumer receives the text.
            inputInputPresenter.textInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            inputInputPresenter.getTextInput(NonEmptyStringPredicate.INSTANCE, false).subscribe(TextResultConsumer(maybeEmitter), Functions.ON_ERROR_MISSING)
        }

        override fun shouldAutoClickWhenBeingOnlyChoice(): Boolean {
            return true
        }
    }

    // Open so that MultipleSelection can extend it and reuse validValues.
    open class SingleSelection : Input() {
        /**
         * Choices from JSON "validValues". They are required, since _getResult reads them with !!.
         */
        @JsonProperty("validValues")
        private var data: List<Choice>? = null
        /**
         * When true, no choice is preselected, even one marked as default.
         */
        @JsonProperty("actionRequired")
        private var actionRequired: Boolean = false

        fun getData() = data

        fun isActionRequired() = actionRequired

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Builds the list of display names and the index to preselect. Example: choices A, B
            // (default), C give checkedItem 1. With actionRequired set, it stays -1 and nothing is
            // checked. If several choices are marked default, the last one wins.
            var checkedItem = -1
            val dataValues = ArrayList<String?>()
            var i = 0
            for (choice in data!!) {
                if (choice.isDefault() && !isActionRequired()) {
                    checkedItem = i
                }
                dataValues.add(choice.getName())
                i++
            }
            val alertDialog = AlertDialog.Builder(inputInputPresenter.activity)
            // The listener gets the names and the Choice list in the same order, so a tapped index
            // points to the same Choice in both lists.
            alertDialog.setSingleChoiceItems(dataValues.toTypedArray(), checkedItem, SingleSelectionDialogListener(maybeEmitter, dataValues, data))
            alertDialog.setTitle(R.string.single_selection_title)
            alertDialog.show()
        }

        override val icon: Int?
            get() = null

        /**
         * One option: its display name, its default flag and its value.
         */
        class Choice {
            @JsonProperty("displayName")
            private var name: String? = null
            @JsonProperty("isDefault")
            private var isDefault: Boolean = false
            @JsonProperty("value")
            private var value: String? = ""

            fun getName() = name
            /**
             * An explicit JSON null value reads back as "", the same as a missing value.
             */
            fun getValue() = value ?: ""
            fun isDefault() = isDefault
        }


    }

    // Shows the choices in a PreferenceActivity instead of a dialog. It rebuilds this input as a
    // settings property and as a layout with one section.
    class MultipleSelection : SingleSelection() {
        @JsonProperty("title")
        private var title: String? = null

        override fun _getResult(inputInputPresenter: InputPresenter, resultMaybeEmitter: MaybeEmitter<InputResult>) {
            // keyProperty and settingsLayout must both build. If either returns null, the let
            // blocks skip everything, and no screen opens and no signal is sent.
            val layout = settingsLayout
            val tempProperty = keyProperty

            tempProperty?.let { keyProperties ->
                layout?.let { settingsLayout ->
                    val data = HashMap<String, Any>()
                    // The property is stored under "tempKey", the same key the generated layout's
                    // only section uses.
                    data["tempKey"] = keyProperties
                    // Removing "tempKey" from the server preferences before the launch keeps a
                    // value from an earlier selection out of this one.
                    UserUtils.getServerPreferences()
                            .edit()
                            .remove("tempKey")
                            .apply()

                    // FocusedKeysResultConsumer receives the same map that was sent as the
                    // "key_properties" extra, along with the presenter and the emitter.
                    RxActivityResult.Builder(inputInputPresenter.activity)
                            .startIntent(Intent(inputInputPresenter.activity, PreferenceActivity::class.java)
                                    .putExtra("layout", settingsLayout)
                                    .putExtra("key_properties", data)
                                    .putExtra("is_root", true)
                                    .putExtra("is_modal", true)
                                    .putExtra("add_submit_button", true))
                            .subscribe(FocusedKeysResultConsumer(inputInputPresenter, data, resultMaybeEmitter), Consumer { throwable -> inputInputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
                }
            }
        }

        /**
         * Converts this input into TemplateJson.Property by writing it to JSON with the shared
         * mapper and reading that JSON back. Fields whose JSON names match carry over. An
         * IOException is logged and gives null. The value is rebuilt on every read.
         */
        val keyProperty: TemplateJson.Property?
            get() {
                try {
                    val s = ServerInterface.objectMapper().writeValueAsString(this)
                    return ServerInterface.objectMapper().readValue(s, TemplateJson.Property::class.java)
                }catch (e: IOException) {
                    Timber.d(e)
                }
                return null
            }

        /**
         * Worked example: the title Pick foods produces {"type":"table","title":"Pick
         * foods","sections":[{"key":"tempKey","type":"multipleSelection"}]}, and a missing title
         * gives "title":"". The layout is rebuilt on every read and is null after an IOException.
         */
        val settingsLayout: SettingsLayout?
            get() {
                try {
                    // the title is written as an escaped JSON string so that quotes in it keep the layout valid
                    val layoutType = "{\"type\":\"table\",\"title\":" + ServerInterface.objectMapper().writeValueAsString(getTitle()) +
                            ",\"sections\":[{\"key\":\"tempKey\",\"type\":\"multipleSelection\"}]}"
                    return ServerInterface.objectMapper().readValue(layoutType, SettingsLayout::class.java)
                } catch (e: IOException) {
                    Timber.d(e)
                }
                return null
            }


        fun getTitle(): String = title ?: ""
    }

    class Rating : Input() {

        /**
         * Title and the labels for the two ends of the scale come from JSON. RatingView receives
         * the whole input and can read them through the getters below.
         */
        @JsonProperty("title")
        private var title: String? = null

        @JsonProperty("startLabel")
        private var startLabel: String? = null

        @JsonProperty("endLabel")
        private var endLabel: String? = null

        @JsonProperty("validValues")
        private var validValues: List<RatingValue>? = null

        fun getTitle() = title

        fun getStartLabel() = startLabel

        fun getEndLabel() = endLabel

        fun getValidValues() = validValues


        /**
         * One rating step: its value, a display title and the icon for its selected state.
         */
        class RatingValue {
            @JsonProperty("value")
            var value: String? = null

            @JsonProperty("displayTitle")
            var displayTitle: Attachment.Text? = null

            @JsonProperty("selectedIcon")
            private var selectedIcon: Attachment.ImageElement? = null

            fun getSelectedIcon() = selectedIcon
        }

        /**
         * The listener is attached after the dialog is built, because DialogSubmitListener
         * takes that dialog.
         */
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            val ratingView = RatingView(inputInputPresenter.activity, this)
            val dialogBuilder = AlertDialog.Builder(inputInputPresenter.activity)
            dialogBuilder.setView(ratingView)
            val dialog = dialogBuilder.show()
            ratingView.listener = DialogSubmitListener(maybeEmitter, dialog)
        }
    }

    class ShowReferral : Input() {
        /**
         * Starts the referral screen. ReferralResultConsumer handles the result and launch errors
         * go to the presenter.
         */
        override fun _getResult(inputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            RxActivityResult.Builder(inputPresenter.activity)
                    .startIntent(Intent(inputPresenter.activity, ReferralActivity::class.java))
                    .subscribe(ReferralResultConsumer(this, maybeEmitter), Consumer { throwable -> inputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }

        override val icon: Int?
            get() = null
    }

    class AddEvent : Input() {
        @JsonProperty("subType")
        private var subType: String? = null

        @JsonProperty("eventType")
        private var eventType: String? = null

        fun getSubType() = subType

        fun getEventType() = eventType

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Example: "totalActivity" expands to Event.ACTIVE_EVENTS. Any other eventType becomes
            // a one-element array holding that type, and a missing eventType becomes an array
            // holding null.
            val eventTypes = eventType.let {
                if("totalActivity" == it)
                    Event.ACTIVE_EVENTS
                else
                    Array(1) { eventType }
            }
            // The editor is told not to post changes itself and not to animate.
            // AddEventResultHandler handles its result.
            RxActivityResult.Builder(inputInputPresenter.activity)
                    .startIntent(Intent(inputInputPresenter.activity, EventEditorActivity::class.java)
                            .putExtra("event_types", eventTypes)
                            .putExtra("sub_type", subType)
                            .putExtra("post_changes", false)
                            .putExtra("animate", false))
                    .subscribe(AddEventResultHandler(this, maybeEmitter), Consumer { throwable -> inputInputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }
    }

    class EditEvent : Input() {
        @JsonProperty("uuid")
        private var uuid: String? = null

        /**
         * The event to open. It is required, since _getResult reads it with !!.
         */
        @JsonProperty("event")
        private var event: Event? = null

        @JsonProperty("source")
        private var source: String? = null

        @JsonProperty("startTimestamp")
        private var startTimestamp: Long = 0

        @JsonProperty("endTimestamp")
        private var endTimestamp: Long = 0

        @JsonProperty("hint")
        private var hint: String? = null

        @JsonProperty("tagsList")
        private var tags: List<String>? = null

        @JsonProperty("question")
        private var question: String? = null

        fun getUuid() = uuid

        override fun _getResult(inputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // getIntentForEventType picks the screen from the event type. EditEventResultConsumer
            // handles its result and launch errors go to the presenter.
            RxActivityResult.Builder(inputPresenter.activity)
                    .startIntent(getIntentForEventType(inputPresenter.activity, event!!))
                    .subscribe(EditEventResultConsumer(this, maybeEmitter), Consumer { throwable -> inputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }

        companion object {
            @JvmStatic
            fun getIntentForEventType(context: Context, event: Event): Intent {
                if (event.type != null && event.type == "dayMealsAssessment") {
                    return Intent(context, Meals2ChunkActivity::class.java)
                            .putExtra("event", event)
                            .putExtra("start_time", event.startTime)
                            .putExtra("end_time", event.endTime)
                            .putExtra("is_editable", false)
                            .putExtra("event_types", arrayOf("meal2"))
                } else {
                    return Intent(context, EventEditorActivity::class.java)
                            .putExtra("uuid", event.uuid)
                            .putExtra("prevent_delete", true)
                            .putExtra("post_changes", false)
                            .putExtra("animate", false)
                }
            }
        }
    }

    class EditEvents : Input() {
        @JsonProperty("title")
        private var title: String? = null
        @JsonProperty("events")
        private var events: List<Event>? = null
        @JsonProperty("eventType")
        private var eventType: String? = null

        fun getTitle() = title

        fun getEvents() = events

        fun getEventType() = eventType

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {

            // eventType is required (!!). Only "bloodGlucose" has a branch: it opens
            // GlucoseEventsEditingActivity with the title and the events. Any other value returns
            // without starting a screen or signalling the emitter. The cast picks the Serializable
            // overload of putExtra.
            when(eventType!!) {
                "bloodGlucose" -> {
                    RxActivityResult.Builder(inputInputPresenter.activity)
                            .startIntent(Intent(inputInputPresenter.activity, GlucoseEventsEditingActivity::class.java)
                                    .putExtra("title", title)
                                    .putExtra("data_list", events as Serializable?))
                            .subscribe(EditEventsResultConsumer(this, maybeEmitter), Consumer { throwable -> inputInputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
                }
            }
        }

    }

    class DeleteEvents : Input() {
        @JsonProperty("title")
        private var title: String? = null

        @JsonProperty("data")
        private var data: List<EventData>? = null

        fun getTitle() = title

        fun getData() = data

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // The rows go to EventsDeletionActivity as a Serializable list, with the cast picking
            // that overload of putExtra. DeleteEventsResultConsumer handles the result.
            RxActivityResult.Builder(inputInputPresenter.activity)
                    .startIntent(Intent(inputInputPresenter.activity, EventsDeletionActivity::class.java)
                            .putExtra("title", title)
                            .putExtra("data_list", data as Serializable?))
                    .subscribe(DeleteEventsResultConsumer(this, maybeEmitter), Consumer { throwable -> inputInputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }

        override val icon: Int?
            get() = null

        /**
         * One row of the deletion list. It is Serializable so the list can be put into the Intent.
         */
        class EventData : Serializable {
            @JsonProperty("uuid")
            private var uuid: String? = null

            @JsonProperty("time")
            private var time: String? = null

            @JsonProperty("value")
            private var value: String? = null

            /**
             * Not annotated and true by default, so each row starts out selected until setSelected
             * changes it.
             */
            private var selected: Boolean = true

            fun getUuid() = uuid

            fun getTime() = time

            fun getValue() = value

            fun getSelected() = selected

            fun setSelected(selected: Boolean) {
                this.selected = selected
            }
        }

    }

    class Form : Input() {
        @JsonProperty("formId")
        private var formId: String? = null

        fun getFormId() = formId

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Opens FormActivity with formId as the "formId" extra, passed through even when it is
            // null. FormResultConsumer handles the result.
            RxActivityResult.Builder(inputInputPresenter.activity)
                    .startIntent(Intent(inputInputPresenter.activity, FormActivity::class.java).putExtra("formId", formId))
                    .subscribe(FormResultConsumer(this, maybeEmitter), Consumer { throwable -> inputInputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }
    }

    class ToggleInput : Input() {
        /**
         * Read from JSON "enabled". It is nullable and false by default.
         */
        @JsonProperty("enabled")
        var enabled: Boolean? = false

        override val icon: Int?
            get() = null

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Emits at once, using the two-argument InputResult constructor with the key, not the
            // text, as the first argument.
            maybeEmitter.onSuccess(InputResult(getKey(), true))
        }
    }

    // Open so that PostLink can extend it.
    open class Button : Input() {
        override val icon: Int?
            get() = null

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Emits the text at once through the same two-argument constructor that ToggleInput
            // uses.
            maybeEmitter.onSuccess(InputResult(getText(), true))
        }
    }

    class PostLink : Button() {
        @JsonProperty("title")
        private var title: String? = null

        /**
         * Hides the base text. getText returns this field, while setText from Input still writes
         * the base field, so setText does not change what this class returns.
         */
        @JsonProperty("text")
        private var text: String? = null

        override fun getText(): String? {
            return text
        }

        @JsonProperty("url")
        private var url: String? = null

        /**
         * "POST" unless JSON gives another method.
         */
        @JsonProperty("method")
        private var method: String? = "POST"

        @JsonProperty("body")
        private var body: Map<String, Any>? = null

        @JsonProperty("channel")
        private var channel: String? = null

        fun getTitle() = title

        /**
         * Interpolated on every call. The attachment below carries the raw url field, not this
         * value.
         */
        fun getUrl(): String? = UserUtils.interpolateValues(url)

        fun setUrl(url: String?) {
            this.url = url
        }

        fun getMethod() = method

        fun getBody() = body

        fun getChannel() = channel

        /**
         * Rebuilt on each read from the current fields, with url as it is stored rather than
         * through getUrl.
         */
        private val attachment get() = Attachment.Link(title, text, url, method, body, channel)

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Opens the link in WebViewActivity with the attachment as an extra.
            // WebpageResultHandler handles what the screen returns.
            RxActivityResult.Builder(inputInputPresenter.activity)
                    .startIntent(Intent(inputInputPresenter.activity, WebViewActivity::class.java)
                            .putExtra("attachment", attachment))
                    .subscribe(WebpageResultHandler(maybeEmitter), Consumer { throwable -> inputInputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())

        }

    }

    class EndOfConvoButton : Input() {
        /**
         * Defaults for an instance built in code. A deserialized instance gets these values first
         * and then any JSON "type" or "text" on top, because Jackson sets properties after the
         * no-argument constructor has run.
         */
        init {
            setType("endOfConvoButton")
            setText("Chat more...")
        }

        override val icon: Int?
            get() = null

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // The RxBus post comes before the empty, unflagged result is emitted.
            RxBus.post(6)
            maybeEmitter.onSuccess(InputResult(null, null, false))
        }
    }

    class LocalSetting : Input() {
        @JsonProperty("value")
        var value: Boolean = false

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // Stores value as a boolean preference under this input's key, then emits the text
            // with no value. Running it again overwrites the same preference.
            UserUtils.setBooleanPreference(getKey(), value)
            maybeEmitter.onSuccess(InputResult(getText(), null, true))
        }
    }

    class DeleteAccount : Input() {
        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {

            // Only shows the delete-account dialog. This method does not signal the emitter
            // itself.
            SystemUtils.showDeleteAccountDialog(inputInputPresenter.activity)
        }

        override val icon: Int?
            get() = null
    }

    // Built from a list of conversation nodes. init gives it fixed text and a fixed type.
    class MoreOptions(var options: List<Conversation.Node>?) : Input() {

        init {
            setText("More options...")
            setType("moreOptions")
        }

        override val icon: Int?
            get() = null

        override fun _getResult(inputInputPresenter: InputPresenter, maybeEmitter: MaybeEmitter<InputResult>) {
            // The filtered nodes and their texts come from the same sequence in the same order.
            // The options screen receives the texts, and ChoiceResultConsumer receives the nodes.
            val potentialNodes = Observable.fromIterable(options)
                    .filter(HiddenNodeFilter(inputInputPresenter))
                    .toList()
                    .blockingGet()
            val remainingNodes = Observable.fromIterable(potentialNodes)
                    .map(NodeTextFunction.INSTANCE)
                    .toList()
                    .blockingGet()
            RxActivityResult.Builder(inputInputPresenter.activity)
                    .startIntent(Intent(inputInputPresenter.activity, OptionsListActivity::class.java)
                            .putExtra("data_list", remainingNodes as Serializable?))
                    .subscribe(ChoiceResultConsumer(inputInputPresenter, potentialNodes, maybeEmitter), Consumer { throwable -> inputInputPresenter.onError(throwable) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }
    }

    // The inputs' view of the screen that hosts them.
    interface InputPresenter {
        val activity: Activity
        /**
         * Main text field. The inputs above set its input type, suffix and length filter before
         * calling getTextInput, and nothing in this file resets those settings between inputs.
         */
        val textInput: SuffixEditText
        val willFormatInputResult: Boolean
        /**
         * Second field. In this file it is used only for the inches in imperial height.
         */
        val secondaryTextInput: SuffixEditText
        fun shouldShowHiddenButton(): Boolean
        /**
         * Takes a string resource id. BloodPressure uses it to warn when systolic is not above
         * diastolic.
         */
        fun showErrorMessage(messageResId: Int)
        fun startMainActivity()
        /**
         * Receives launch errors from the activity-based inputs instead of their emitters.
         */
        fun onError(error: Throwable)
        fun handleChoiceClick(node: Conversation.Node, nodeOptionsLayout: View?)
        /**
         * Each input passes its own acceptance test as predicate. setErrorMessage is true only for
         * imperial height in this file.
         */
        fun getTextInput(predicate: Predicate<String>, setErrorMessage: Boolean): Single<String>
        /**
         * The list holds the suggestions. AutoCompletion passes an AutoCompletionFilter as the
         * predicate.
         */
        fun getAutoCompleteTextInput(list: List<String>, allowFreeInput: Predicate<String>): Single<String>
    }
}
