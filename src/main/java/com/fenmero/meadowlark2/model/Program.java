/*
 * Models one program as read from JSON: id, name, visibility, a nested Features object and a list
 * of Plans. The color, tabs and upsell getters on Program reach through features, so a
 * featuresJson object must have been present. Features substitutes LarkColor.EMPTY for a missing
 * color. Each Plan exposes its price, trial and duration data plus two derived values, a lowercase
 * SKU id and a month count. Each Tab carries a tab name and an active flag.
 */
package com.fenmero.meadowlark2.model;

import com.amazonaws.regions.Regions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class Program {

    @JsonProperty("id") private int id;
    @JsonProperty("name") private String name;
    @JsonProperty("visible") private boolean isVisible;
    /**
     * Mapped from the JSON key featuresJson and built through the Features creator constructor;
     * getColor, getTabs and getUpsellInfo dereference it with no null check.
     */
    @JsonProperty("featuresJson") private Features features;
    @JsonProperty("plans") private List<Plan> plans;

    public LarkColor getColor() {
        return this.features.color;
    }

    public Features getFeatures() {
        return this.features;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public List<Plan> getPlans() {
        return this.plans;
    }

    public List<Tab> getTabs() {
        return this.features.tabs;
    }

    public UpsellInfo getUpsellInfo() {
        return this.features.upsellInfo;
    }

    public boolean isVisible() {
        return this.isVisible;
    }

    public static class Features {

        private LarkColor color;
        private UpsellInfo upsellInfo;
        private List<Tab> tabs;

        @JsonCreator
        public Features(
                @JsonProperty("tabs") List<Tab> tabs,
                @JsonProperty("upsellInfo") UpsellInfo upsellInfo,
                @JsonProperty("color") LarkColor color) {
            this.upsellInfo = upsellInfo;
            // Falls back to EMPTY when no color is given
            this.color = (color != null) ? color : LarkColor.EMPTY;
            // Touches UserUtils so that its static state is initialized
            Regions region = UserUtils.awsRegion;
            this.tabs = tabs;
        }
    }

    public static class Plan {

        @JsonProperty("id") private int id;
        @JsonProperty("name") private String name;
        @JsonProperty("onPromotion") private boolean isOnPromotion;
        @JsonProperty("popular") private boolean isPopular;
        /**
         * Defaults to true, so a plan whose JSON omits visible counts as visible; only an explicit
         * false hides it.
         */
        @JsonProperty("visible") private boolean isVisible = true;
        @JsonProperty("price") private double price;
        @JsonProperty("freeTrialDuration") private int freeTrialDuration;
        @JsonProperty("planDuration") private int planDuration;

        public int getFreeTrialDuration() {
            return this.freeTrialDuration;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public int getPlanDuration() {
            return this.planDuration;
        }

        public double getPrice() {
            return this.price;
        }

        /**
         * Lowercases the name with the default locale, so name Premium gives the SKU id premium;
         * the name must be non-null.
         */
        public String getSkuId() {
            return this.name.toLowerCase();
        }

        /**
         * Treats planDuration as seconds, converts it to whole days (truncating), then divides by
         * 30 with integer division: 7,776,000 seconds is 90 days, giving 3, while 2,505,600
         * seconds is 29 days, giving 0.
         */
        public int getUnitLength() {
            long durationInDay = TimeUnit.SECONDS.toDays(this.planDuration);
            return (int) (durationInDay / 30);
        }

        public boolean isOnPromotion() {
            return isOnPromotion;
        }

        public boolean isPopular() {
            return isPopular;
        }

        public boolean isVisible() {
            return isVisible;
        }
    }

    public static class Tab {

        /**
         * Known values of the JSON tab field, which getName returns, so a tab can be matched
         * against these constants.
         */
        public static final String ACTIVITY = "activity";
        public static final String BLOOD_GLUCOSE = "bloodGlucose";
        public static final String BLOOD_PRESSURE = "bloodPressure";
        public static final String FOOD = "food";
        public static final String GOOD_THING = "goodThing";
        public static final String SLEEP = "sleep";
        public static final String WEIGHT = "weight";

        @JsonProperty("active") private boolean isActive;
        @JsonProperty("tab") private String name;

        public String getName() {
            return this.name;
        }

        public boolean isActive() {
            return this.isActive;
        }
    }
}
