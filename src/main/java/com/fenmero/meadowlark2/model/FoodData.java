package com.fenmero.meadowlark2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FoodData implements Parcelable {
    @JsonProperty("serving_size_grams")
    public int servingSizeGrams;
    @JsonProperty("id")
    public int id;

    /**
     * No-arg constructor for Jackson, which then fills the annotated fields.
     */
    public FoodData() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * servingSizeGrams goes before id; the Parcel constructor reads them in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(servingSizeGrams);
        dest.writeInt(id);
    }

    public static final Parcelable.Creator<FoodData> CREATOR
            = new Parcelable.Creator<FoodData>() {
        public FoodData createFromParcel(Parcel in) {
            return new FoodData(in);
        }

        public FoodData[] newArray(int size) {
            return new FoodData[size];
        }
    };

    /**
     * Takes id first, the reverse of the Parcel layout.
     */
    public FoodData(int id, int servingSizeGrams) {
        this.servingSizeGrams = servingSizeGrams;
        this.id = id;
    }

    private FoodData(Parcel in) {
        this();
        this.servingSizeGrams = in.readInt();
        this.id = in.readInt();
    }

}
