/*
 * Event is a Realm-persisted, Jackson-serialized record of one timed health or activity entry,
 * with times stored as epoch seconds and short JSON property names. Several fields keep nested
 * server JSON as raw text; getters parse that text on every call and return null or an empty list
 * when parsing fails, instead of throwing. The static tables and helpers turn the type, subtype
 * and values into string ids, icons, colors and display text for the UI. The extra info JSON
 * object is a shared key-value store: the setters write it through setExtraInfoValue, and
 * isRecordedByDevice, getMealChart, getIconId and getMealText read it back through
 * getExtraInfoValue.
 */
package com.fenmero.meadowlark2.model.data;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRawValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.Food;
import com.fenmero.meadowlark2.model.LarkColor;
import com.fenmero.meadowlark2.model.ScoreCollection;
import com.fenmero.meadowlark2.server.KeepAsJsonDeserializer;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Observable;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

import scores.IndexInRangePredicate;
import scores.ScoreAtIndexFunction;

/**
 * The uuid is both the Realm primary key and the only input to equals and hashCode, so two
 * instances with the same uuid count as one event even if every other field differs.
 */
public class Event extends RealmObject implements Serializable {

    // Main Fields
    @PrimaryKey
    @JsonProperty("uuid")
    private String uuid;
    @JsonProperty("t")
    private String subType;
    @JsonProperty("e")
    private String type;
    /**
     * Start and end are epoch seconds, not milliseconds; every DateTime conversion below
     * multiplies by 1000 through TimeUnit.SECONDS.
     */
    @JsonProperty("st")
    private long startTime;
    @JsonProperty("et")
    private long endTime;
    @JsonProperty("ca")
    private int creationTime;
    @JsonProperty("tzi")
    private String timezoneId;

    // Source Fields
    @JsonProperty("s")
    private String source;
    @JsonProperty("ct")
    private String creationType;

    // Parsing Fields
    @JsonProperty("ps")
    private Integer parsingStatus;
    /**
     * Like the other raw-JSON fields below, this holds nested JSON as text; JsonRawValue writes it
     * back into the output verbatim rather than as a quoted string, and it is parsed again on each
     * read by its getter.
     */
    @JsonProperty("mealLogStatuses")
    @JsonDeserialize(using = KeepAsJsonDeserializer.class)
    @JsonRawValue
    private String mealLogStatuses;

    // Other Fields
    @JsonProperty("f")
    private Integer confirmationStatus;
    /**
     * Include.ALWAYS makes this property appear in the output even when it is null, regardless of
     * the mapper's default inclusion rule.
     */
    @JsonProperty("h")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private Integer hint;
    /**
     * Always serialized, so a false value is sent explicitly rather than omitted.
     */
    @JsonProperty("ignored")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private boolean ignored;

    // Visualization Fields
    @JsonProperty("title")
    private String title;
    @JsonProperty("subtitle")
    private String subtitle;
    @JsonProperty("highlights")
    @JsonDeserialize(using = KeepAsJsonDeserializer.class)
    @JsonRawValue
    private String highlights;
    @JsonProperty("badgeHighlights")
    @JsonDeserialize(using = KeepAsJsonDeserializer.class)
    @JsonRawValue
    private String badgeHighlights;
    @JsonProperty("goals")
    @JsonDeserialize(using = KeepAsJsonDeserializer.class)
    @JsonRawValue
    private String goals;
    @JsonProperty("scoring")
    @JsonDeserialize(using = KeepAsJsonDeserializer.class)
    @JsonRawValue
    private String scoring;
    /**
     * Left null when the server omits it; isInProgress() then reports true.
     */
    @JsonProperty("isInProgress")
    private Boolean isInProgress;

    // Optional Meta Fields
    @JsonProperty("x")
    @JsonDeserialize(using = KeepAsJsonDeserializer.class)
    @JsonRawValue
    private String extraInfo;
    @JsonProperty("q")
    private Double quantity;
    @JsonProperty("mr")
    @JsonDeserialize(using = KeepAsJsonDeserializer.class)
    @JsonRawValue
    private String mealRecord;
    @JsonProperty("n")
    private String note;
    /**
     * When set, the systolic value takes priority over quantity in getQuantity, so blood pressure
     * events report their systolic reading as their main quantity.
     */
    @JsonProperty("sys")
    private Double systolicBloodPressure;
    @JsonProperty("dia")
    private Double diastolicBloodPressure;

    /**
     * Realm needs a public no-argument constructor to create managed instances; this one leaves
     * every field at its default, including a null uuid.
     */
    public Event() { }

    /**
     * Makes a new local event with a random uuid and the current time in seconds as its creation
     * time; subtype, timezone id and all optional fields stay null until set.
     */
    public Event(String type, String source, String creationType, long startTime, long endTime) {
        uuid = UUID.randomUUID().toString();
        this.type = type;
        this.source = source;
        this.creationType = creationType;
        this.creationTime = SystemUtils.currentTimeSeconds();
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public static final String SOURCE_LARK = "lark";
    public static final String SOURCE_USER = "user";
    public static final String SOURCE_GOOGLE_FIT = "Google Fit";

    /**
     * String values for how a reading was recorded; setSourceMethod stores one under the extra
     * info key srm, and isRecordedByDevice checks for AUTOMATIC's value.
     */
    public static class SourceMethod {
        public static final String MANUAL_MEMORY = "manualFromMemory";
        public static final String MANUAL_DEVICE_READOUT = "manualFromDeviceReadout";
        public static final String MANUAL_UNKNOWN = "manualUnknown";
        public static final String AUTOMATIC = "automatic";
        public static final String UNKNOWN_FROM_EXTERNAL_SOURCE = "unknownFromExternalSource";
        public static final String UNKNOWN_FROM_MIGRATION = "unknownFromMigration";
    }

    public static final String CREATION_TYPE_SERVER = "server";
    public static final String CREATION_TYPE_MANUAL = "manual";
    public static final String CREATION_TYPE_EXTERNAL = "external";
    public static final String CREATION_TYPE_CONVERSATION = "conversation";

    /**
     * Values of parsingStatus; only FAILURE causes an alert, through
     * displayParsingFailureAlertIfNeeded.
     */
    public static final int PARSING_STATUS_UNKNOWN = -1;
    public static final int PARSING_STATUS_FAILURE = 0;
    public static final int PARSING_STATUS_PROCESSING = 1;
    public static final int PARSING_STATUS_PARSED = 2;

    public static final String TYPE_WORKOUT = "workout";
    public static final String TYPE_BIKING = "biking";
    public static final String TYPE_WALKING = "walking";
    public static final String TYPE_RUNNING = "running";
    public static final String TYPE_STATIONARY = "stationary";
    public static final String TYPE_AUTOMOBILE = "automobile";
    public static final String TYPE_SLEEP = "sleep";
    public static final String TYPE_UNKNOWN = "unknown";
    public static final String TYPE_APPOINTMENT_TRACKING = "apptTrackingForm";
    public static final String TYPE_GOOD_THING = "goodThing";
    public static final String TYPE_WEIGHT = "weight";
    public static final String TYPE_BLOOD_PRESSURE = "bloodPressure";
    public static final String TYPE_BLOOD_GLUCOSE = "bloodGlucose";
    public static final String TYPE_DAY_MEAL_ASSESSMENT = "dayMealsAssessment";
    public static final String TYPE_MEAL = "meal";
    public static final String TYPE_MEAL_2 = "meal2";
    public static final String TYPE_STEP = "step";
    public static final String TYPE_TOTAL_ACTIVITY = "totalActivity";
    public static final String TYPE_HEART_RATE = "heartRate";
    public static final String TYPE_DIETARY_CHOLESTEROL = "dietaryCholesterol";

    /**
     * Picks which meal type new meal events get: meal2 when the new food logging flag from
     * UserUtils is on, otherwise meal.
     */
    public static String mealEventTypeInUse() {
        if (UserUtils.isNewFoodLoggingEnabled())
            return TYPE_MEAL_2;

        return TYPE_MEAL;
    }

    public static final String[] CHARTED_EVENTS = {
            TYPE_UNKNOWN, TYPE_STATIONARY
    };
    public static final String[] ACTIVE_EVENTS = {
            TYPE_WALKING, TYPE_RUNNING, TYPE_BIKING, TYPE_WORKOUT
    };
    public static final String[] MEAL_EVENTS = {
            TYPE_MEAL, TYPE_MEAL_2
    };
    public static final String[] DURATION_EVENTS = {
            TYPE_UNKNOWN, TYPE_STATIONARY, TYPE_WALKING, TYPE_RUNNING, TYPE_AUTOMOBILE,
            TYPE_SLEEP, TYPE_BIKING, TYPE_WORKOUT
    };

    /**
     * Fixed-size list views over the arrays above, for contains checks without a manual loop.
     */
    public static final List<String> CHARTED_EVENTS_LIST = Arrays.asList(CHARTED_EVENTS);
    public static final List<String> ACTIVE_EVENTS_LIST = Arrays.asList(ACTIVE_EVENTS);
    public static final List<String> DURATION_EVENTS_LIST = Arrays.asList(DURATION_EVENTS);

    public static final float MIN_WEIGHT_LB = 30;
    public static final float MAX_WEIGHT_LB = 1000;
    /**
     * Bounds in kilograms for metric users come from the pound limits: ceil(30 × 0.453592) =
     * ceil(13.61) = 14, and maxWeight gives floor(1000 × 0.453592) = floor(453.59) = 453, so both
     * stay inside the pound range after conversion.
     */
    public static double minWeight(boolean metric) {
        return metric ? Math.ceil(30 * 0.453592) : MIN_WEIGHT_LB;
    }
    public static double maxWeight(boolean metric) {
        return metric ? Math.floor(1000 * 0.453592) : MAX_WEIGHT_LB;
    }

    public static final float MIN_BP_SYS = 40;
    public static final float MAX_BP_SYS = 300;
    public static final float DEFAULT_BP_SYS = 130;
    public static final float MIN_BP_DIA = 30;
    public static final float MAX_BP_DIA = 200;
    public static final float DEFAULT_BP_DIA = 85;

    public static final float MIN_BLOOD_GLUCOSE = 1;
    public static final float MAX_BLOOD_GLUCOSE = 999;

    public static final String BLOOD_GLUCOSE_AFTER_MEAL = "afterMeal";
    public static final String BLOOD_GLUCOSE_NOT_AFTER_MEAL = "notAfterMeal";

    public static final String MEAL_TYPE_BREAKFAST = "breakfast";
    public static final String MEAL_TYPE_LUNCH = "lunch";
    public static final String MEAL_TYPE_DINNER = "dinner";
    public static final String MEAL_TYPE_SNACK = "snack";

    public static final List<String> MEAL_TYPES = Arrays.asList(MEAL_TYPE_BREAKFAST, MEAL_TYPE_LUNCH, MEAL_TYPE_DINNER, MEAL_TYPE_SNACK);
    public static final List<String> MEAL_MAIN_TYPES = Arrays.asList(MEAL_TYPE_BREAKFAST, MEAL_TYPE_LUNCH, MEAL_TYPE_DINNER);

    /**
     * Values read from the extra info key r by getIconId to pick a meal icon color; a missing or
     * non-numeric value counts as NOT_RATED.
     */
    public static final int MEAL_RATING_GOOD = 0;
    public static final int MEAL_RATING_MIXED = 1;
    public static final int MEAL_RATING_BAD = 2;
    public static final int MEAL_RATING_NEUTRAL = 3;
    public static final int MEAL_RATING_NOT_RATED = -1;

    public static final String GOOD_THING_TYPE_TOBACCO_CRAVING = "tobaccoCraving";
    public static final String GOOD_THING_TYPE_ACTIVITY = "activity";
    public static final String GOOD_THING_TYPE_WELLBEING = "wellbeing";
    public static final String GOOD_THING_TYPE_DIET = "diet";
    public static final String GOOD_THING_TYPE_WORK = "work";
    public static final String GOOD_THING_TYPE_OTHER = "other";
    public static final String GOOD_THING_TYPE_SLEEP = "sleep";
    public static final String GOOD_THING_TYPE_MINDFUL = "mindful";

    /**
     * Matches the mr property name used on mealRecord.
     */
    public static final String JSON_MEAL_RECORD_FIELD = "mr";

    /**
     * Shared TypeReferences keep the generic element types that erasure would drop, so Jackson
     * builds Integer lists, String-to-Integer maps and Score lists instead of untyped collections.
     */
    private static final TypeReference<List<Integer>> TYPEREF_LIST_INTEGER = new TypeReference<List<Integer>>() {};
    private static final TypeReference<Map<String, Integer>> TYPEREF_MAP_STRING_INTEGER = new TypeReference<Map<String, Integer>>() {};
    private static final TypeReference<List<ScoreCollection.Score>> TYPEREF_LIST_SCORE = new TypeReference<List<ScoreCollection.Score>>() {};

    /**
     * Serialized as the derived property d; the result is end minus start in seconds, narrowed to
     * int, e.g. start 1000 and end 4600 give 3600.
     */
    @JsonProperty("d")
    public int getDuration() {
        return (int) (getEndTime() - getStartTime());
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns 0 instead of null when no quantity is set, so callers can do arithmetic without a
     * null check.
     */
    public double getNonnullQuantity() {
        return quantity != null ? quantity : 0;
    }

    /**
     * Gives the systolic value when one is set and the plain quantity otherwise, so one call
     * serves both blood pressure and single-value events.
     */
    public Double getQuantity() {
        return systolicBloodPressure != null ? systolicBloodPressure : quantity;
    }

    public Double getQuantity2() {
        return diastolicBloodPressure;
    }

    public String getType() {
        return type;
    }

    public boolean isMeal() {
        // Compares type directly, so type must be non-null here.
        return type.equals(TYPE_MEAL) || type.equals(TYPE_MEAL_2);
    }

    public boolean isRecordedByDevice() {
        // True only when the extra info key srm holds the text automatic, the value
        // setSourceMethod stores for SourceMethod.AUTOMATIC; a missing key or unreadable extra
        // info gives false.
        JsonNode node = getExtraInfoValue("srm");
        return node != null && node.asText().equals("automatic");
    }

    /**
     * Parses badgeHighlights as a JSON array of integers; any exception, including one from a
     * missing value, is logged and an empty list is returned so getHighlights can still run.
     */
    private List<Integer> getHighlightsIndices() {
        try {
            return ServerInterface.getObjectMapper().readValue(badgeHighlights, TYPEREF_LIST_INTEGER);
        } catch (Exception e) {
            Timber.d(e);
            return Arrays.asList();
        }
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Formats the start in 24-hour H:mm without a leading zero on the hour, e.g. 7:05 or 19:30, in
     * the zone from getTimeZone rather than the stored timezone id.
     */
    public String getStartTimeString() {
        SimpleDateFormat format = new SimpleDateFormat("H:mm");
        format.setTimeZone(getTimeZone().toTimeZone());
        return format.format(new Date(getStartDateTime().getMillis()));
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Both DateTime getters convert seconds to milliseconds and use the zone found from the end
     * time, so start and end always share one zone.
     */
    public DateTime getStartDateTime(){
        return new DateTime(TimeUnit.SECONDS.toMillis(getStartTime()), getTimeZone());
    }
    public DateTime getEndDateTime(){
        return new DateTime(TimeUnit.SECONDS.toMillis(getEndTime()), getTimeZone());
    }
    public int getCreationTime() { return creationTime; }
    /**
     * Unlike the start and end getters, the zone here is chosen by the caller.
     */
    public DateTime getCreationTime(DateTimeZone timeZone) { return new DateTime(TimeUnit.SECONDS.toMillis(getCreationTime()), timeZone); }

    public String getUuid() {
        return uuid;
    }

    public int getStringId() {
        return getStringId(getType(), getSubType());
    }

    /**
     * Maps type and subtype to a string resource id, or 0 when none fits; a null type is handled
     * as unknown and gives 0.
     */
    public static int getStringId(String eventType, String eventSubtype) {
        switch (eventType != null ? eventType : TYPE_UNKNOWN) {
            case TYPE_BLOOD_GLUCOSE:
                return R.string.data_blood_glucose;
            case TYPE_BLOOD_PRESSURE:
                return R.string.data_blood_pressure;
            case TYPE_MEAL:
            case TYPE_MEAL_2:
                // A meal with no subtype gives 0, while a good thing with no subtype gets the
                // generic good-thing label further down.
                if (eventSubtype == null) return 0;
                switch (eventSubtype) {
                    case Event.MEAL_TYPE_BREAKFAST: return R.string.meal_type_breakfast;
                    case Event.MEAL_TYPE_LUNCH: return R.string.meal_type_lunch;
                    case Event.MEAL_TYPE_DINNER: return R.string.meal_type_dinner;
                    case Event.MEAL_TYPE_SNACK: return R.string.meal_type_snack;
                }
                // other meal subtypes are resolved like good thing subtypes
            case TYPE_GOOD_THING:
                if (eventSubtype == null) return R.string.data_good_thing;
                switch (eventSubtype) {
                    case Event.GOOD_THING_TYPE_TOBACCO_CRAVING: return R.string.good_thing_type_tobacco_craving;
                    case Event.GOOD_THING_TYPE_ACTIVITY: return R.string.good_thing_type_activity;
                    case Event.GOOD_THING_TYPE_WELLBEING: return R.string.good_thing_type_wellbeing;
                    case Event.GOOD_THING_TYPE_DIET: return R.string.good_thing_type_diet;
                    case Event.GOOD_THING_TYPE_WORK: return R.string.good_thing_type_work;
                    case Event.GOOD_THING_TYPE_OTHER: return R.string.good_thing_type_other;
                    case Event.GOOD_THING_TYPE_SLEEP: return R.string.good_thing_type_sleep;
                    case Event.GOOD_THING_TYPE_MINDFUL: return R.string.good_thing_type_mindful_checkin;
                    default: return 0;
                }
            case TYPE_WALKING:
                return R.string.data_walk;
            case TYPE_BIKING:
                return R.string.data_bike;
            case TYPE_RUNNING:
                return R.string.data_run;
            case TYPE_AUTOMOBILE:
                return R.string.data_automotive;
            case TYPE_SLEEP:
                return R.string.data_sleep;
            case TYPE_WORKOUT:
                return R.string.data_workout;
            case TYPE_WEIGHT:
                return R.string.data_weight;
            case TYPE_DAY_MEAL_ASSESSMENT:
                return R.string.meal_assessment;
            default:
                return 0;
        }
    }

    /**
     * Joda's Interval throws when the end is before the start, so this requires endTime no earlier
     * than startTime.
     */
    public Interval getInterval() {
        return new Interval(getStartDateTime(), getEndDateTime());
    }
    /**
     * The zone is looked up from the end time through ActivityUtils, not taken from timezoneId.
     */
    public DateTimeZone getTimeZone() {
        return ActivityUtils.getTimeZoneAt(getEndTime());
    }

    /**
     * Takes the score list from the parsed scoring and the indices from badgeHighlights, drops the
     * indices IndexInRangePredicate rejects, and maps the rest through ScoreAtIndexFunction, in
     * index order; missing or unparsable scoring gives an empty list.
     */
    public List<ScoreCollection.Score> getHighlights() {
        List<ScoreCollection.Score> highlights = getScoring() != null ? getScoring().getScoresByRating() : null;
        // blockingGet is safe to call here because fromIterable over an in-memory list completes
        // synchronously.
        return highlights == null ? new ArrayList<>() : Observable.fromIterable(getHighlightsIndices())
                .filter(new IndexInRangePredicate(highlights))
                .map(new ScoreAtIndexFunction(highlights)).toList().blockingGet();
    }

    public String getSubType() {
        return subType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Double getSystolicBloodPressure() {
        return systolicBloodPressure;
    }

    /**
     * Rounds both readings to whole numbers and joins them with a slash, e.g. 128.6 and 84.2 give
     * 129/84.
     */
    public String getBloodPressureValue() {
        return GeneralUtils.roundToScale(getSystolicBloodPressure(), 0).toPlainString() + "/" + GeneralUtils.roundToScale(getDiastolicBloodPressure(), 0).toPlainString();
    }

    public String getBloodGlucoseValue(Context context) {
        // Rounds to one decimal and appends the unit string, e.g. 104.36 gives 104.4 plus the
        // unit; with no quantity the result is an empty string.
        return getQuantity() != null ? GeneralUtils.roundToScale(getQuantity(), 1).toPlainString() + " " + context.getString(R.string.blood_glucose_unit) : "";
    }

    public Double getDiastolicBloodPressure() {
        return diastolicBloodPressure;
    }

    /**
     * Quantity is stored in pounds for weight; for metric users it is converted to kilograms, e.g.
     * 150 lb gives 150 × 0.453592 = 68.04 kg. Other types, and imperial users, get the value
     * unchanged, and a null quantity stays null.
     */
    public Double getQuantityNormalized() {
        return quantity == null ? null : TYPE_WEIGHT.equals(type) && UserUtils.isMetricUser() ?
                quantity * 0.453592 : quantity.doubleValue();
    }

    /**
     * Reads the meal record as a JSON array of Food and collects each servingCount in order; a
     * null or empty record, or one that fails to parse, gives an empty list because the parse
     * fails before anything is added.
     */
    public List<Float> getFoodServings() {
        List<Float> servings = new ArrayList<>();

        String jsonMealChartJSON = getMealRecord();

        // A plain ObjectMapper is used here instead of ServerInterface's shared mapper, so any
        // settings on the shared one do not apply to this parse.
        ObjectMapper objectMapper = new ObjectMapper();
        if (jsonMealChartJSON != null && jsonMealChartJSON.length() > 0) {
            try {
                List<Food> foods = Arrays.asList(objectMapper.readValue(jsonMealChartJSON, Food[].class));
                for (Food food : foods) {
                    servings.add(food.servingCount);
                }
            } catch (IOException e) {
                Timber.d(e);
            }
        }

        return servings;
    }

    public Integer getHint() {
        return hint;
    }

    public String getSource() {
        return source;
    }

    public String getCreationType() {
        return creationType;
    }

    public Integer getParsingStatus() {
        return parsingStatus;
    }

    /**
     * Each of these raw-JSON getters parses its field anew on every call and returns null on any
     * failure, including a missing value, so callers must check for null.
     */
    public Map<String, Integer> getMealLogStatuses() {
        try {
            return ServerInterface.getObjectMapper().readValue(mealLogStatuses, TYPEREF_MAP_STRING_INTEGER);
        } catch (Exception e) {
            Timber.d(e);
            return null;
        }
    }

    public List<ScoreCollection.Score> getGoals() {
        try {
            return ServerInterface.getObjectMapper().readValue(goals, TYPEREF_LIST_SCORE);
        } catch (Exception e) {
            Timber.d(e);
            return null;
        }
    }

    public ScoreCollection getScoring() {
        try {
            return ServerInterface.getObjectMapper().readValue(scoring, ScoreCollection.class);
        } catch (Exception e) {
            Timber.d(e);
            return null;
        }
    }

    public boolean isInProgress() {
        // A missing flag counts as in progress; only an explicit false gives false.
        return isInProgress == null || isInProgress;
    }

    public String getTitle() {
        return title;
    }

    public boolean getIgnored() {
        return ignored;
    }

    public String getMealRecord() {
        return mealRecord;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    /**
     * Parses the whole extra info object on each call and returns the node under key; the result
     * is null when extra info is unset, the key is absent or the text does not parse.
     */
    public JsonNode getExtraInfoValue(String key) {
        try {
            if (extraInfo != null) {
                JsonNode valuesNode = ServerInterface.getObjectMapper().readTree(extraInfo);
                if (valuesNode != null) {
                    return valuesNode.get(key);
                }
            }
        } catch (Exception e) {
            Timber.d(e);
        }
        return null;
    }

    /**
     * Does a read-modify-write of the whole object: starts from an empty object when nothing is
     * stored, replaces any earlier value under the same key, and reserializes. A failure is only
     * logged, and extraInfo keeps its earlier text, except that a null value has already been
     * replaced by an empty object.
     */
    private void setExtraInfoValue(String key, Object value) {
        try {
            if (extraInfo == null) {
                extraInfo = "{}";
            }
            Map<String, Object> extraInfoAsMap = ServerInterface.getObjectMapper().readValue(extraInfo, new TypeReference<Map<String, Object>>() { });
            extraInfoAsMap.put(key, value);
            extraInfo = ServerInterface.getObjectMapper().writeValueAsString(extraInfoAsMap);
        }
        catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Converts the node under the extra info key mc into an Attachment; a missing key or a node
     * that does not convert gives null.
     */
    public Attachment getMealChart() {
        ObjectMapper objectMapper = ServerInterface.getObjectMapper();
        JsonNode value = getExtraInfoValue("mc");
        if (value != null) {
            try {
                Attachment attachment = objectMapper.treeToValue(value, Attachment.class);
                return attachment;
            } catch (JsonProcessingException e) {
                Timber.d(e);
                return null;
            }
        } else {
            return null;
        }
    }

    public void displayParsingFailureAlertIfNeeded(Context context) {
        // The null check comes first so that unboxing a missing status cannot throw; only FAILURE
        // shows the alert.
        if (getParsingStatus() != null && getParsingStatus() == PARSING_STATUS_FAILURE) {
            ActivityUtils.showAlert(context, R.string.error_processing_meal_message);
        }
    }

    /**
     * Only meal2 events can show the parsing failure alert; other types do nothing here.
     */
    public void displaySideEffectUponProcessing(Context context) {
        if (type.equals(TYPE_MEAL_2)) {
            displayParsingFailureAlertIfNeeded(context);
        }
    }

    /**
     * Like getStringId, a null type is treated as unknown and gives 0 when no icon fits.
     */
    public int getIconId() {
        switch (type != null ? type : TYPE_UNKNOWN) {
            case TYPE_BLOOD_GLUCOSE:
                return R.drawable.icon_blood_glucose;
            case TYPE_BLOOD_PRESSURE:
                return R.drawable.icon_blood_pressure;
            case TYPE_WEIGHT:
                return R.drawable.icon_weight;
            case TYPE_MEAL:
            case TYPE_MEAL_2:
                // The meal rating comes from the extra info key r; asInt falls back to NOT_RATED
                // when the node is not numeric, and a missing key also stays NOT_RATED, which
                // gives the gray icon.
                int mealRating = Event.MEAL_RATING_NOT_RATED;
                JsonNode node = getExtraInfoValue("r");
                if (node != null) {
                    mealRating = node.asInt(Event.MEAL_RATING_NOT_RATED);
                }
                switch (mealRating) {
                    case Event.MEAL_RATING_GOOD: return R.drawable.ic_food_meal_m_green;
                    case Event.MEAL_RATING_BAD: return R.drawable.ic_food_meal_m_red;
                    case Event.MEAL_RATING_MIXED: return R.drawable.ic_food_meal_m_yellow;
                    // Mixed and neutral ratings both give the yellow icon.
                    case Event.MEAL_RATING_NEUTRAL: return R.drawable.ic_food_meal_m_yellow;
                    default: return R.drawable.ic_food_meal_m_gray;
                }
            case TYPE_WALKING:
                return R.drawable.icon_walk;
            case TYPE_RUNNING:
                return R.drawable.icon_run;
            case TYPE_BIKING:
                return R.drawable.icon_bike;
            case TYPE_AUTOMOBILE:
                return R.drawable.ic_drive;
            case TYPE_SLEEP:
                return R.drawable.icon_sleep;
            case TYPE_GOOD_THING:
                // A null subtype is handled as other, which has no case of its own and so gets the
                // note icon, as any unknown subtype does.
                switch (getSubType() != null ? getSubType() : Event.GOOD_THING_TYPE_OTHER) {
                    case Event.GOOD_THING_TYPE_TOBACCO_CRAVING: return R.drawable.ic_craving_trigger;
                    case Event.GOOD_THING_TYPE_ACTIVITY: return R.drawable.icon_walk;
                    case Event.GOOD_THING_TYPE_WELLBEING: return R.drawable.ic_purple_heart;
                    case Event.GOOD_THING_TYPE_DIET: return R.drawable.ic_food_meal_m_green;
                    case Event.GOOD_THING_TYPE_SLEEP: return R.drawable.icon_sleep;
                    case Event.GOOD_THING_TYPE_WORK: return R.drawable.ic_briefcase;
                    case Event.GOOD_THING_TYPE_MINDFUL: return R.drawable.ic_closed_eyes;
                    default: return R.drawable.icon_note;
                }
            case TYPE_WORKOUT:
                return R.drawable.icon_workout;
            default:
                return 0;
        }
    }

    /**
     * Calls equals on the type, so the type must be non-null; types other than glucose and blood
     * pressure always get green.
     */
    public LarkColor getValueColor(boolean light) {
        if (getType().equals(TYPE_BLOOD_GLUCOSE)) {
            return getBloodGlucoseColor(getQuantity(), getSubType(), light);
        } else if (getType().equals(TYPE_BLOOD_PRESSURE)) {
            return getBloodPressureColor(getSystolicBloodPressure(), getDiastolicBloodPressure(), light);
        } else {
            return LarkColor.fromText("green");
        }
    }

    /**
     * Weight uses the normalized quantity rounded to one decimal with a metric or imperial unit
     * string; types without a value display get an empty string.
     */
    public String getValueString(Context context) {
        if (getType().equals(TYPE_WEIGHT)) {
            return GeneralUtils.roundToScale(getQuantityNormalized(), 1).toPlainString()
                    + " "
                    + context.getString(UserUtils.isMetricUser() ? R.string.weight_units_metric : R.string.weight_units_imperial);
        } else if (getType().equals(TYPE_BLOOD_PRESSURE)) {
            return getBloodPressureValue() + " " + context.getString(R.string.blood_pressure_unit);
        } else if (getType().equals(TYPE_BLOOD_GLUCOSE)) {
            return getBloodGlucoseValue(context);
        } else {
            return "";
        }
    }

    /**
     * Checks run from the widest band inward, and the first match wins: null gives lightGray; at
     * least 250 or below 54 gives red; at least 180 or below 70 gives yellow; 130 to 179 stays
     * green only for afterMeal, turns yellow for any other known type and lightGray when the type
     * is null; anything else is green. E.g. 140 after a meal is green, 140 not after a meal is
     * yellow, 60 is yellow.
     */
    public static LarkColor getBloodGlucoseColor(Double glucoseValue, String bloodGlucoseType, boolean light) {
        String colors = "green";
        if (glucoseValue == null) {
            colors = "lightGray";
        } else if (glucoseValue >= 250
                || glucoseValue < 54) {
            colors = "red";
        } else if (glucoseValue >= 180
                || glucoseValue < 70) {
            colors = "yellow";
        } else if (glucoseValue >= 130) {
            if (bloodGlucoseType == null) {
                colors = "lightGray";
            } else if (!bloodGlucoseType.equals(BLOOD_GLUCOSE_AFTER_MEAL)) {
                colors = "yellow";
            }
        }
        // With light set, the chosen name gets the light prefix through GeneralUtils.capitalize,
        // e.g. red becomes lightRed, while lightGray is kept as it is.
        if (light && !colors.startsWith("light")) {
            colors = "light" + GeneralUtils.capitalize(colors);
        }
        return LarkColor.fromText(colors);
    }

    /**
     * Either reading alone can raise the band, and the highest band reached wins: e.g. 150/85 is
     * orange because systolic is at least 140, and 118/82 is yellow because diastolic is at least
     * 80. A missing reading gives lightGray.
     */
    public static LarkColor getBloodPressureColor(Double systolicBloodPressure, Double diastolicBloodPressure, boolean light) {
        String colors;

        if (systolicBloodPressure == null || diastolicBloodPressure == null) {
            colors = "lightGray";
        } else if (systolicBloodPressure >= 160 || diastolicBloodPressure >= 100) {
            colors = "red";
        } else if (systolicBloodPressure >= 140 || diastolicBloodPressure >= 90) {
            colors = "orange";
        } else if (systolicBloodPressure >= 120 || diastolicBloodPressure >= 80) {
            colors = "yellow";
        } else {
            colors = "green";
        }
        if (light && !colors.startsWith("light")) {
            colors = "light" + GeneralUtils.capitalize(colors);
        }
        return LarkColor.fromText(colors);
    }

    public boolean useNewFoodLogging() {
        // Calls equals on the type, so the type must be non-null here.
        return getType().equals(TYPE_MEAL_2);
    }

    @Override
    public boolean equals(Object object) {
        // Depends on a non-null uuid on this instance; hashCode uses the same uuid, so equal
        // events always hash alike.
        return object instanceof Event && getUuid().equals(((Event) object).getUuid());
    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) { this.endTime = endTime; }

    public void setSystolicBloodPressure(Double systolicBloodPressure) {
        this.systolicBloodPressure = systolicBloodPressure;
    }

    public void setDiastolicBloodPressure(Double diastolicBloodPressure) {
        this.diastolicBloodPressure = diastolicBloodPressure;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public void setMealRecord(String mealRecord) {
        this.mealRecord = mealRecord;
    }

    public void setHint(Integer hint) {
        this.hint = hint;
    }

    public void setConfirmationStatus(Integer confirmationStatus) {
        this.confirmationStatus = confirmationStatus;
    }

    /**
     * The four setters below store their values in the extra info JSON under the keys ps, irr, srt
     * and srm instead of in their own columns.
     */
    public void setPulse(Integer pulse) {
        setExtraInfoValue("ps", pulse);
    }

    public void setIrregularFlag(Integer irregularFlag) {
        setExtraInfoValue("irr", irregularFlag);
    }

    public void setSourceType(String sourceType) { setExtraInfoValue("srt", sourceType); }

    public void setSourceMethod(String recordedBy) { setExtraInfoValue("srm", recordedBy); }

    public void setIgnored(boolean ignored) { this.ignored = ignored; }

    /**
     * Breakfast defaults to 8:00, lunch to 12:00 and dinner to 19:00; a snack or any other type
     * gets the current local time. Switching on a null String throws, so mealType must be
     * non-null.
     */
    public static final LocalTime defaultLocalTimeForMealType(String mealType) {
        LocalTime localTime = null;
        switch (mealType) {
            case MEAL_TYPE_BREAKFAST:
                localTime = new LocalTime(8, 0, 0);
                break;
            case MEAL_TYPE_LUNCH:
                localTime = new LocalTime(12, 0, 0);
                break;
            case MEAL_TYPE_DINNER:
                localTime = new LocalTime(19, 0, 0);
                break;
            case MEAL_TYPE_SNACK:
                localTime = LocalTime.now();
                break;
            default:
                localTime = LocalTime.now();
                break;
        }
        return localTime;
    }

    public String getMealText() {
        // The note is preferred; without one, the text under the extra info key ut is used, and
        // with neither the result is null.
        return note != null ? note : getExtraInfoValue("ut") != null ? getExtraInfoValue("ut").asText() : null;
    }

    /**
     * Uses the start time, despite the local variable's name, and the stored timezone id, not the
     * zone from getTimeZone, so its date can differ from getStartDateTime's when the two zones
     * differ. Joda's medium date style formats the result for the default locale.
     */
    public String getDateString() {
        long creationTimeMillis = TimeUnit.SECONDS.toMillis(getStartTime());
        String timezoneId = getTimezoneId();
        DateTime creationTime = new DateTime(creationTimeMillis, DateTimeZone.forID(timezoneId));
        DateTimeFormatter formatter = DateTimeFormat.mediumDate();
        return formatter.print(creationTime);
    }
}
