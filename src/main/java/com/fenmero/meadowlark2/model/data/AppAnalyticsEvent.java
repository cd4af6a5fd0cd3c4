/*
 * Builds one analytics record from a screen, an action and optionally an object and text, stamping
 * it at construction with the instance id, user id and local time, then flattens it into a string
 * map for Firebase. toFirebaseDictionary reads every public field by reflection, so adding a
 * public field adds a parameter named after it. Metadata entries are merged in afterwards, and
 * every value is cut to its last 100 characters.
 */
package com.fenmero.meadowlark2.model.data;

import android.app.Activity;

import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import scores.StringIdentityFunction;

@SuppressWarnings("unused")
public class AppAnalyticsEvent {

    /**
     * Max length of each parameter passed to firebase.
     * If the string exceeds this number of characters only the last 100 characters
     * are passed to firebase.
     */
    private static final int FIREBASE_MAX_PARAM_LENGTH = 100;

    /**
     * The screen is described by Activity.onCreateDescription(); a null screen leaves eventScreen
     * null, and no text is set here.
     */
    public AppAnalyticsEvent(Activity screen, CharSequence action) {
        if (screen != null)
            this.eventScreen = screen.onCreateDescription();
        this.eventAction = action;
        init();
    }

    /**
     * Text is stored before init() on purpose: init() switches disableEventText on, and
     * setEventText would then drop it.
     */
    public AppAnalyticsEvent(CharSequence object, CharSequence text, Activity screen, CharSequence action) {
        this.eventObject = object;
        setEventText(text);
        if (screen != null) this.eventScreen = screen.onCreateDescription();
        this.eventAction = action;
        init();
    }

    public String appInstanceId;

    public String userId;

    /**
     * Uses the device's default locale, puts milliseconds after a colon rather than a dot, and
     * adds a numeric zone offset.
     */
    private final SimpleDateFormat millisecondsFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSSZ", Locale.getDefault());
    public String eventDate;

    public CharSequence eventScreen;

    public CharSequence eventAction;

    public CharSequence eventObject;

    public CharSequence eventText;

    /**
     * Stores the text only while the flag is off, which is only the case before init() runs.
     */
    private void setEventText(CharSequence eventText) {
        if (!disableEventText)
            this.eventText = eventText;
    }

    private void init() {
        this.appInstanceId = SystemUtils.getFirebaseInstanceId();
        this.userId = String.valueOf(UserUtils.getUserId());
        this.eventDate = millisecondsFormat.format(new Date());
        // Text stays off after construction; the four-argument constructor's text survives because
        // it was stored before this line.
        this.disableEventText = true;
    }

    /**
     * Keeps the tail: a 130-character string yields characters 30 to 129, while a 40-character one
     * gives max(-60, 0) = 0 and passes whole.
     */
    private String stringSentToFirebase(String s) {
        return s.substring(Math.max(s.length() - FIREBASE_MAX_PARAM_LENGTH, 0));
    }

    private boolean disableEventText;

    /**
     * Turning the flag on also clears text already stored; turning it off does not bring cleared
     * text back.
     */
    public void setDisableEventText(boolean disableEventText) {
        this.disableEventText = disableEventText;
        if (this.disableEventText && this.eventText != null && this.eventText.length() > 0)
            this.eventText = null;
    }

    private Map<String, Object> eventMetaData;

    public void setEventMetaData(Map<String, Object> metaData) {
        eventMetaData = metaData;
    }

    /**
     * Class.getFields() returns the seven public instance fields, each keyed by its Java field
     * name.
     */
    public Map<String, String> toFirebaseDictionary() {
        // public fields of this class, by name
        Map<String, String> m =
                Observable.fromIterable(Arrays.asList(AppAnalyticsEvent.class.getFields()))
                        .toMap(Field::getName, f -> {
                            Object o = f.get(this);
                            return o != null ? stringSentToFirebase(o.toString()) : null;
                        })
                        .blockingGet();

        // Merged after the fields, so a metadata key such as "userId" replaces the field's value.
        if (eventMetaData != null) {
            m.putAll(Observable.fromIterable(eventMetaData.keySet())
                    .toMap(StringIdentityFunction.instance, key -> {
                        Object o = eventMetaData.get(key);
                        return o != null ? stringSentToFirebase(o.toString()) : null;
                    })
                    .blockingGet());
        }

        return m;
    }
}
