/*
 * Turns a content placeholder into display text. Only the "price" type produces anything: a
 * per-unit price rounded to two decimals plus a currency code, taken from loaded store items keyed
 * by lowercase plan id, else from the plan table in USD. Every other type gives an empty string.
 */
package com.fenmero.meadowlark2.model.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.BillingItemInfo;
import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.ParseUtils;

import java.util.Map;

public class LocalContent {

    @JsonProperty("contentType")
    public String contentType;

    @JsonProperty("planId")
    public String planName;

    @JsonProperty("numUnit")
    public int numUnit = 1;

    public String stringValue(){
        String result = "";

        // contentType must be non-null because the comparison is called on it.
        if(contentType.equals("price")) {

            String planName = this.planName.toLowerCase();
            int num = numUnit;

            // Without loaded billing items the result is empty, even if the plan table could
            // supply a price.
            if(ActivityUtils.billingItems == null) return result;

            double price = 0;
            String currency = "USD";
            BillingItemInfo item = ActivityUtils.billingItems.get(planName);
            if (item != null) {
                // Store prices are in micros, e.g. 4990000 / 1000000 = 4.99.
                price = ParseUtils.parseTimestampDouble(item.getPriceAmountMicros()) / 1000000f;
                currency = item.getPriceCurrencyCode();
            } else {
                Program.Plan plan = ActivityUtils.plansBySku.get(planName);
                if (plan != null) {
                    price = plan.getPrice();
                }
            }

            // A numUnit of 1 or below keeps the full price; with 12 units, 59.88 becomes 4.99
            // each.
            if (num != 1 && num > 0) {
                price /= ParseUtils.parseTimestampDouble(num);
            }

            result = GeneralUtils.roundToScale(price, 2).toPlainString() + " " + currency;
        }

        return result;
    }
}
