/*
 * Resolves image names used in JSON templates to Android drawable resource ids and loads the
 * drawables. A static block fills MAP with name-to-id pairs through direct puts and
 * StringHelpers.putIntsIntoMap calls. fromText and the Jackson Deserializer look names up there
 * and fall back to EMPTY, whose id 0 makes get(Context) return null. A set of static factories
 * builds Attachment.ImageElement values from a tint, an optional background color taken from
 * LarkColor.fromText, and an image name.
 */
package com.fenmero.meadowlark2.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.collection.ArrayMap;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fenmero.meadowlark2.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import app.util.StringHelpers;

import timber.log.Timber;

/**
 * A drawable resource id looked up by the name templates use for it.
 */
@JsonDeserialize(using = LarkImage.Deserializer.class)
public class LarkImage implements Serializable {
    /**
     * exclamationIcon is the only factory here that sets a scale, and it passes this value.
     */
    public static final double FOOD_ICON_SCALE_FACTOR = .6;

    /**
     * An id of 0 is never a valid Android resource id, so get returns null for EMPTY rather than
     * asking the resources for a drawable. Callers of fromText must handle a null drawable.
     */
    public static final LarkImage EMPTY = new LarkImage(0);
    /**
     * Name-to-drawable table, filled once during class initialization and only read afterwards.
     * Map.put replaces an existing entry, so for a name written twice the last write wins.
     */
    private static final Map<String, Integer> MAP = new ArrayMap<>();

    static {
        // Every helper call in this block passes the first id and the name-keyed map before
        // alternating names and ids, as each call shows.
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_pro_badge_food, (ArrayMap) MAP, "proBadgeFood",
                R.drawable.ic_pro_badge_weight, "proBadgeWeight",
                R.drawable.ic_pro_coach, "proCoach",
                R.drawable.ic_pro_fitness, "proFitness");
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_pro_food, (ArrayMap) MAP, "proFood",
                R.drawable.ic_pro_sleep, "proSleep",
                R.drawable.ic_pro_weightloss, "proWeightloss",
                R.drawable.badge_bike, "badgeBike");
        StringHelpers.putIntsIntoMap(
                R.drawable.badge_blood_glucose_green, (ArrayMap) MAP, "badgeBloodGlucoseGreen",
                R.drawable.badge_blood_glucose_red, "badgeBloodGlucoseRed",
                R.drawable.badge_blood_pressure, "badgeBloodPressure",
                R.drawable.ic_badge_drive, "badgeDrive");
        // Several names share a drawable: "badgeHumanGood", "iconWalk" and "walkIconLarge" all
        // give R.drawable.icon_walk.
        MAP.put("badgeHumanGood", R.drawable.icon_walk);
        MAP.put("badgeHumanMissing", R.drawable.ic_badge_human_missing);
        MAP.put("badgeMeal", R.drawable.badge_meal);
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_badge_pace_fast, (ArrayMap) MAP, "badgePaceFast",
                R.drawable.ic_badge_pace_normal, "badgePaceNormal",
                R.drawable.ic_badge_pace_slow, "badgePaceSlow",
                R.drawable.ic_badge_pace_very_fast, "badgePaceVeryFast");
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_badge_pace_very_slow, (ArrayMap) MAP, "badgePaceVerySlow",
                R.drawable.badge_run, "badgeRun",
                R.drawable.badge_sleep, "badgeSleep",
                R.drawable.ic_badge_sports, "badgeSports");
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_badge_success, (ArrayMap) MAP, "badgeSuccess",
                R.drawable.ic_badge_time_of_day_afternoon, "badgeTimeOfDayAfternoon",
                R.drawable.ic_badge_time_of_day_morning, "badgeTimeOfDayMorning",
                R.drawable.ic_badge_time_of_day_night, "badgeTimeOfDayNight");
        MAP.put("badgeWalk", R.drawable.badge_walk);
        MAP.put("badgeWorkout", R.drawable.badge_workout);
        // "badgeWeight" and "iconWeight" both give R.drawable.icon_weight.
        MAP.put("badgeWeight", R.drawable.icon_weight);
        StringHelpers.putIntsIntoMap(
                R.drawable.icon_bike, (ArrayMap) MAP, "iconBike",
                R.drawable.icon_blood_glucose, "iconBloodGlucose",
                R.drawable.icon_blood_pressure, "iconBloodPressure",
                R.drawable.ic_drive, "iconDrive");
        StringHelpers.putIntsIntoMap(
                R.drawable.icon_meal, (ArrayMap) MAP, "iconMeal",
                R.drawable.icon_note, "iconNote",
                R.drawable.icon_run, "iconRun",
                R.drawable.icon_sleep, "iconSleep");
        MAP.put("iconSports", R.drawable.ic_sports);
        MAP.put("iconWalk", R.drawable.icon_walk);
        MAP.put("iconWeight", R.drawable.icon_weight);
        MAP.put("iconWorkout", R.drawable.icon_workout);
        MAP.put("iconTroubleshooting", R.drawable.icon_troubleshooting);
        StringHelpers.putIntsIntoMap(
                R.drawable.icon_message, (ArrayMap) MAP, "iconMessage",
                R.drawable.ic_highmark_logo, "logoHighmark",
                R.drawable.ic_lark_logo, "logoLark",
                R.drawable.ic_activity_driving, "activityDriving");
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_activity_running, (ArrayMap) MAP, "activityRunning",
                R.drawable.ic_activity_stationary, "activityStationary",
                R.drawable.ic_activity_walking, "activityWalking",
                R.drawable.ic_sleep_icon_large, "sleepIconLarge");
        MAP.put("walkGray", R.drawable.ic_walk_gray);
        MAP.put("walkIconLarge", R.drawable.icon_walk);
        MAP.put("chocolate", R.drawable.ic_chocolate);
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_added_sugar, (ArrayMap) MAP, "addedSugar",
                R.drawable.ic_alcohol_drink, "alcoholDrink",
                R.drawable.ic_badge_added_sugar, "badgeAddedSugar",
                R.drawable.ic_badge_alcohol_drink, "badgeAlcoholDrink"
        );
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_badge_candy, (ArrayMap) MAP, "badgeCandy",
                R.drawable.ic_badge_cheesy_food, "badgeCheesyFood",
                R.drawable.ic_badge_creamy_food, "badgeCreamyFood",
                R.drawable.ic_badge_dairy, "badgeDairy"
        );
        // "badgeDessert" shares R.drawable.ic_badge_dessert with "badgeSugarFreeDessert", which is
        // set below.
        MAP.put("badgeDessert", R.drawable.ic_badge_dessert);
        MAP.put("badgeFattyProcessedMeat", R.drawable.ic_badge_fatty_processed_meat);
        MAP.put("badgeFattyRedMeat", R.drawable.ic_badge_fatty_red_meat);
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_badge_fried_food, (ArrayMap) MAP, "badgeFriedFood",
                R.drawable.ic_badge_fruits, "badgeFruits",
                R.drawable.ic_badge_grain, "badgeGrain",
                R.drawable.ic_badge_healthy_fat, "badgeHealthyFat"
        );
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_badge_healthy_grain, (ArrayMap) MAP, "badgeHealthyGrain",
                R.drawable.ic_badge_healthy_meal, "badgeHealthyMeal",
                R.drawable.ic_badge_healthy_protein, "badgeHealthyProtein",
                R.drawable.ic_badge_hydrating_drink, "badgeHydratingDrink"
        );
        MAP.put("badgeJuiceDrink", R.drawable.ic_badge_juice_drink);
        MAP.put("badgeLeanProcessedMeat", R.drawable.ic_badge_lean_processed_meat);
        MAP.put("badgeLeanRedMeat", R.drawable.ic_badge_lean_red_meat);
        MAP.put("badgeMeal", R.drawable.badge_meal);
        MAP.put("badgeProtein", R.drawable.ic_badge_protein);
        MAP.put("badgeSaltyProcessed", R.drawable.ic_badge_salty_processed);
        MAP.put("badgeStarchyVeggies", R.drawable.ic_badge_starchy_veggies);
        MAP.put("badgeSugarFreeDessert", R.drawable.ic_badge_dessert);
        MAP.put("badgeSugaryCereal", R.drawable.ic_badge_sugary_cereal);
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_badge_sugary_drink, (ArrayMap) MAP, "badgeSugaryDrink",
                R.drawable.ic_badge_sweet_breakfast_food, "badgeSweetBreakfastFood",
                R.drawable.ic_badge_unhealthy_fat, "badgeUnhealthyFat",
                R.drawable.ic_badge_unhealthy_meal, "badgeUnhealthyMeal"
        );
        MAP.put("badgeVeggies", R.drawable.ic_badge_veggies);
        MAP.put("candy", R.drawable.ic_candy);
        MAP.put("cheesyFood", R.drawable.ic_cheesy_food);
        // "creamyFood" and "dairy" both give R.drawable.ic_dairy.
        MAP.put("creamyFood", R.drawable.ic_dairy);
        MAP.put("dairy", R.drawable.ic_dairy);
        MAP.put("dessert", R.drawable.ic_dessert);
        MAP.put("fattyProcessedMeat", R.drawable.ic_lean_processed_meat);
        MAP.put("fattyRedMeat", R.drawable.ic_lean_red_meat);
        MAP.put("friedFood", R.drawable.ic_fried_food);
        MAP.put("fruits", R.drawable.ic_fruits);
        MAP.put("grain", R.drawable.ic_grain);
        MAP.put("healthyFat", R.drawable.ic_healthy_fat);
        // "healthyGrain" reuses the "grain" drawable, and "healthyProtein" below reuses the
        // "protein" one.
        MAP.put("healthyGrain", R.drawable.ic_grain);
        MAP.put("healthyProtein", R.drawable.ic_protein);
        MAP.put("hydratingDrink", R.drawable.ic_hydrating_drink);
        MAP.put("juiceDrink", R.drawable.ic_juice_drink);
        MAP.put("leanProcessedMeat", R.drawable.ic_lean_processed_meat);
        MAP.put("leanRedMeat", R.drawable.ic_lean_red_meat);
        MAP.put("meal", R.drawable.ic_meal_white);
        MAP.put("protein", R.drawable.ic_protein);
        MAP.put("saltyProcessed", R.drawable.ic_salty_processed);
        MAP.put("starchyVeggies", R.drawable.ic_starchy_veggies);
        // "sugarFreeDessert" and "dessert" both give R.drawable.ic_dessert.
        MAP.put("sugarFreeDessert", R.drawable.ic_dessert);
        MAP.put("sugaryCereal", R.drawable.ic_sugary_cereal);
        MAP.put("sugaryDrink", R.drawable.ic_sugary_drink);
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_sweet_breakfast_food, (ArrayMap) MAP, "sweetBreakfastFood",
                R.drawable.ic_unhealthy_fat, "unhealthyFat",
                R.drawable.ic_veggies, "veggies",
                R.drawable.ic_briefcase, "briefcase"
        );
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_check, (ArrayMap) MAP, "check",
                R.drawable.ic_closed_eyes, "closedEyes",
                R.drawable.ic_info, "infoIcon",
                R.drawable.ic_purple_heart, "purpleHeart"
        );
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_star, (ArrayMap) MAP, "star",
                R.drawable.ic_write_note, "writeNote",
                R.drawable.ic_check_unselected, "checkUnselected",
                R.drawable.ic_craving_trigger, "cravingTrigger");
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_meal_add, (ArrayMap) MAP, "foodMealAdd",
                R.drawable.ic_food_meal_m_gray, "foodMealMGray",
                R.drawable.ic_food_meal_m_green, "foodMealMGreen",
                R.drawable.ic_food_meal_m_red, "foodMealMRed");
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_food_meal_m_yellow, (ArrayMap) MAP, "foodMealMYellow",
                R.drawable.ic_sleep_banner, "sleepBanner",
                R.drawable.ic_sleep_conv_bg, "sleepConvBg",
                R.drawable.ic_sleep_conv_icon, "sleepConvIcon");
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_sleep_data_icon, (ArrayMap) MAP, "sleepDataIcon",
                R.drawable.ic_went_to_bed, "wentToBed",
                R.drawable.ic_woke_up, "wokeUp",
                R.drawable.ic_blood_glucose_white, "bloodGlucose");
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_blood_pressure_white, (ArrayMap) MAP, "bloodPressure",
                R.drawable.ic_tell_me, "tellMe",
                R.drawable.ic_tell_me_bubble, "tellMeBubble",
                R.drawable.ic_lock, "lock");
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_smiley, (ArrayMap) MAP, "smiley",
                R.drawable.ic_cartoon_scale, "cartoonScale",
                R.drawable.ic_check_circle_on, "checkCircleOn",
                R.drawable.ic_check_circle_off, "checkCircleOff"
        );
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_limit_container, (ArrayMap) MAP, "limitContainer",
                R.drawable.ic_limit_marker, "limitMarker",
                R.drawable.ic_arrow_down_solid_black, "downArrow",
                R.drawable.ic_drop_down_arrow, "dropDown"
        );
        StringHelpers.putIntsIntoMap(
                R.drawable.ic_forward, (ArrayMap) MAP, "forward",
                R.drawable.lark_intro, "larkIntro",
                R.drawable.logo_wellhop, "logoWellhop",
                R.drawable.exclamation, "exclamation"
        );
        StringHelpers.putIntsIntoMap(
                R.drawable.daily_badge, (ArrayMap) MAP, "assessmentBadge",
                R.drawable.ic_check_fill, "checkFill",
                R.drawable.rating_pin_bad, "sadFace",
                R.drawable.rating_pin_neutral, "upsetFace"
        );
        MAP.put("happyFace", R.drawable.rating_pin_great);
        MAP.put("cloudFilled", R.drawable.cloud_filled);
        MAP.put("cloudOutline", R.drawable.cloud_outline);
    }

    /**
     * Only the id is kept, not the name, so a LarkImage cannot be written back to JSON as its
     * name.
     */
    private final int id;

    /**
     * Instances come only from EMPTY and fromText, so every id is either 0 or a value from MAP.
     */
    private LarkImage(@DrawableRes int id) {
        this.id = id;
    }

    /**
     * Gray tint on a white background. Both colors are direct entries in the LarkColor gray table,
     * so LarkColor.get resolves them through ContextCompat rather than the high-contrast path.
     */
    public static final Attachment.ImageElement addPlusIcon() {
        return new Attachment.ImageElement()
                .setTintColor(LarkColor.fromText("gray"))
                .setBackgroundColor(LarkColor.fromText("white"))
                .setImageSource("foodMealAdd");
    }

    /**
     * White tint on a green background. Green is a non-gray color, so when LarkColor.get resolves
     * it, it goes through the high-contrast lookup.
     */
    public static final Attachment.ImageElement checkmark() {
        return new Attachment.ImageElement()
                .setTintColor(LarkColor.fromText("white"))
                .setBackgroundColor(LarkColor.fromText("green"))
                .setImageSource("check");
    }

    /**
     * The colors of checkmark swapped: green tint on white, with the "checkFill" image instead of
     * "check".
     */
    public static final Attachment.ImageElement checkmarkFill() {
        return new Attachment.ImageElement()
                .setTintColor(LarkColor.fromText("green"))
                .setBackgroundColor(LarkColor.fromText("white"))
                .setImageSource("checkFill");
    }

    /**
     * No background color is set, and the tint is whatever the caller passes. A segment color here
     * is one that LarkColor.nameFromSegmentColor can also turn into a phrase.
     */
    public static final Attachment.ImageElement cookieCutterBadgeIcon(LarkColor segmentColor) {
        return new Attachment.ImageElement()
                .setTintColor(segmentColor)
                .setImageSource("assessmentBadge");
    }

    /**
     * Gray outline tint on a "clear" background, giving an empty circle.
     */
    public static final Attachment.ImageElement emptyCircle() {
        return new Attachment.ImageElement()
                .setTintColor(LarkColor.fromText("lightGray2"))
                .setBackgroundColor(LarkColor.fromText("clear"))
                .setImageSource("checkCircleOff");
    }

    /**
     * White on gray, scaled by FOOD_ICON_SCALE_FACTOR.
     */
    public static final Attachment.ImageElement exclamationIcon() {
        return new Attachment.ImageElement()
                .setTintColor(LarkColor.fromText("white"))
                .setBackgroundColor(LarkColor.fromText("gray"))
                .setImageSource("exclamation")
                .setScaleFactor(FOOD_ICON_SCALE_FACTOR);
    }

    /**
     * "badgeRun" returns a new LarkImage with R.drawable.badge_run. An unknown name is logged at
     * debug level and returns the shared EMPTY, so an == EMPTY test detects a failed lookup.
     */
    public static LarkImage fromText(String text) {
        Integer id = MAP.get(text);
        if (id != null) {
            return new LarkImage(id);
        }
        Timber.d("Could not find image: %s", text);
        return EMPTY;
    }

    /**
     * The same "checkFill" image as checkmarkFill, but with a gray tint in place of green.
     */
    public static final Attachment.ImageElement uncheckedCheckmark() {
        return new Attachment.ImageElement()
                .setTintColor(LarkColor.fromText("gray"))
                .setBackgroundColor(LarkColor.fromText("white"))
                .setImageSource("checkFill");
    }

    /**
     * Loads through AppCompatResources, so vector drawables resolve with the given context's
     * theme. Each call returns what that lookup gives, and null when the id is 0.
     */
    public @Nullable
    Drawable get(@NonNull Context context) {
        return id != 0 ? AppCompatResources.getDrawable(context, id) : null;
    }

    public @DrawableRes
    int getId() {
        return id;
    }

    public static class Deserializer extends StdDeserializer<LarkImage> {

        public Deserializer() {
            this(null);
        }

        public Deserializer(Class<?> vc) {
            super(vc);
        }

        @Override
        public LarkImage deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // The current token's text goes through fromText, so an unknown name becomes EMPTY
            // rather than an error.
            return LarkImage.fromText(p.getText());
        }
    }
}
