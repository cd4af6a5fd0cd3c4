/*
 * One displayed ingredient: name, box id, serving size, grams per serving and calories, parceled
 * as five fields in a fixed order. Calories and serving size can be changed after construction,
 * which FoodViewModel uses when merging and rescaling. detailDescription turns the serving size
 * into a servings count and a rounded gram weight.
 */
package com.fenmero.meadowlark2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.NumberFormat;
import java.util.Locale;

public class IngredientViewModel implements Parcelable {

    private String name;
    private int id;
    private float servingSize;
    private float gramPerServing;
    private float calories;

    public IngredientViewModel(String name, float servingSize, float gramPerServing, float calories, int id) {
        this.name = name;
        this.servingSize = servingSize;
        this.gramPerServing = gramPerServing;
        this.calories = calories;
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order name, serving size, grams per serving, calories, id; the Parcel
        // constructor must read them in that order.
        dest.writeString(name);
        dest.writeFloat(servingSize);
        dest.writeFloat(gramPerServing);
        dest.writeFloat(calories);
        dest.writeInt(id);
    }

    public static final Parcelable.Creator<IngredientViewModel> CREATOR
            = new Parcelable.Creator<IngredientViewModel>() {
        public IngredientViewModel createFromParcel(Parcel in) {
            return new IngredientViewModel(in);
        }

        public IngredientViewModel[] newArray(int size) {
            return new IngredientViewModel[size];
        }
    };

    private IngredientViewModel(Parcel in) {
        this.name           = in.readString();
        this.servingSize    = in.readFloat();
        this.gramPerServing = in.readFloat();
        this.calories       = in.readFloat();
        this.id             = in.readInt();
    }

    public void setCalories(float calories) { this.calories = calories; }
    public void setServingSize(float servingsAsPortion) { this.servingSize = servingsAsPortion; }

    public int getId() { return id; }
    public float getCalories() { return calories; }
    public float getServingSize() { return servingSize; }
    public String getName() { return name; }
    /**
     * Divides servingSize by gramPerServing. Results below 0.1 show as "<0.1"; others are shown
     * with exactly one decimal in the default locale. Example: 150 ÷ 100 gives "1.5 servings •
     * 150g". Infinity and NaN from a zero divisor are not below 0.1, so they reach the formatter.
     */
    public String detailDescription() {
        double servingPortion = servingSize / gramPerServing;
        String servingPortionStr;
        if (servingPortion < 0.10) {
            servingPortionStr = "<0.1";
        } else {
            NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
            nf.setMaximumFractionDigits(1);
            nf.setMinimumFractionDigits(1);
            servingPortionStr = nf.format((servingPortion));
        }
        StringBuilder str = new StringBuilder().append(servingPortionStr).append(" servings \u2022 ");
        str.append(this.portionSize());
        return str.toString();
    }

    /**
     * Math.round on a float returns an int, so 149.5 becomes "150g".
     */
    private String portionSize() {
        return String.valueOf(Math.round(servingSize)) + "g";
    }
}
