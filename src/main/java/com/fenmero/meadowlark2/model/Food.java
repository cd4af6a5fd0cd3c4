/*
 * Food entry built by Jackson through the annotated constructor and passed between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must use the same
 * order: text, box-food count and items, food-data count and items, serving count, then display-id
 * count and ids. A null list is written as a count of zero, so it comes back as an empty list
 * after unparceling.
 */
package com.fenmero.meadowlark2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Food implements Parcelable {

    /**
     * JSON key of the serving count; it matches the name used by the Jackson constructor.
     */
    public static final String JSON_SERVING_COUNT_FIELD  = "servingCount";

    /**
     * The empty lists are what the Parcel constructor appends to. The JSON constructor overwrites
     * them with whatever it receives, which is null for an absent key.
     */
    public List<BoxFood> boxFoods = new ArrayList<>();
    public List<FoodData> foodData = new ArrayList<>();
    public List<Integer> ingredientBoxIdsToDisplay = new ArrayList<>();
    public String originalText;
    public float servingCount;

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalText);
        if (boxFoods != null) {
            dest.writeInt(boxFoods.size());
            for (int j = 0; j < boxFoods.size(); j++) {
                dest.writeParcelable(boxFoods.get(j), flags);
            }
        } else {
            dest.writeInt(0);
        }
        if (foodData != null) {
            dest.writeInt(foodData.size());
            for (int j = 0; j < foodData.size(); j++) {
                dest.writeParcelable(foodData.get(j), flags);
            }
        } else {
            dest.writeInt(0);
        }
        // The serving count is written between the food data and the display ids, and the Parcel
        // constructor reads it at the same point.
        dest.writeFloat(servingCount);
        if (ingredientBoxIdsToDisplay != null) {
            dest.writeInt(ingredientBoxIdsToDisplay.size());
            for (int j = 0; j < ingredientBoxIdsToDisplay.size(); j++) {
                dest.writeInt(ingredientBoxIdsToDisplay.get(j));
            }
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<Food> CREATOR
            = new Parcelable.Creator<Food>() {
        public Food createFromParcel(Parcel in) {
            return new Food(in);
        }

        public Food[] newArray(int size) {
            return new Food[size];
        }
    };

    /**
     * Used by Jackson. A missing list property arrives as null and replaces the default empty
     * list. A missing servingCount becomes 0.
     */
    @JsonCreator
    public Food(@JsonProperty("originalText") String originalText,
                @JsonProperty("boxFoods") List<BoxFood> boxFoods,
                @JsonProperty("foodData") List<FoodData> foodData,
                @JsonProperty("servingCount") float servingCount,
                @JsonProperty("ingredientBoxIdsToDisplay") List<Integer> ingredientBoxIdsToDisplay) {
        this.servingCount = servingCount;
        this.originalText = originalText;
        this.boxFoods = boxFoods;
        this.foodData = foodData;
        this.ingredientBoxIdsToDisplay = ingredientBoxIdsToDisplay;
    }

    /**
     * Reads back in the order writeToParcel wrote. It depends on the field initializers having
     * already created the three lists it appends to.
     */
    private Food(Parcel in) {
        this.originalText = in.readString();
        int size1 = in.readInt();
        for (int j = 0; j < size1; j++) {
            boxFoods.add(in.readParcelable(BoxFood.class.getClassLoader()));
        }
        size1 = in.readInt();
        for (int j = 0; j < size1; j++) {
            foodData.add(in.readParcelable(FoodData.class.getClassLoader()));
        }
        this.servingCount = in.readFloat();
        size1 = in.readInt();
        for (int j = 0; j < size1; j++) {
            ingredientBoxIdsToDisplay.add(in.readInt());
        }
    }

}
