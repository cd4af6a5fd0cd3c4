/*
 * Turns a Food into display ingredients with calories and rescales them when the serving count
 * changes. setFood indexes box foods by boxId and food data by id. For each displayed box id, it
 * computes calories recursively through nested box foods, then merges ingredients that share a
 * name. isAnalyzed becomes true once a Food with food data is set, and resets to false when the
 * text is edited to something different. Parceling writes ingredients, food and the box-food map;
 * isAnalyzed and updateServingSize are not written.
 */
package com.fenmero.meadowlark2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FoodViewModel implements Parcelable {

    /**
     * Key looked up in each box food's per-gram nutrient map to find energy per gram.
     */
    private final String NUTRIENTS_PER_GRAM_ENERGY_KEY = "Energy (kcal)";

    private boolean isAnalyzed;
    public boolean updateServingSize;
    public ArrayList<IngredientViewModel> ingredients;
    public Food food;
    /**
     * Index from boxId to box food, used by caloriesFromBoxFood and rebuilt by each accepted
     * setFood call.
     */
    private Map<Integer, BoxFood> boxFoodMap;

    public FoodViewModel(Food food) {
        this.ingredients = new ArrayList<>();
        this.boxFoodMap = new ArrayMap<>();
        this.isAnalyzed = false;
        // Must run after ingredients and boxFoodMap are initialized, because setFood's guard reads
        // ingredients.
        setFood(food);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.ingredients);
        dest.writeParcelable(this.food, flags);
        dest.writeInt(boxFoodMap.size());
        for (Map.Entry<Integer, BoxFood> entry : boxFoodMap.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    public static final Parcelable.Creator<FoodViewModel> CREATOR
            = new Parcelable.Creator<FoodViewModel>() {
        public FoodViewModel createFromParcel(Parcel in) {
            return new FoodViewModel(in);
        }

        public FoodViewModel[] newArray(int size) {
            return new FoodViewModel[size];
        }
    };

    private FoodViewModel(Parcel in) {
        this.ingredients = new ArrayList<>();
        this.boxFoodMap = new ArrayMap<>();
        this.isAnalyzed = false;
        // Reads in the write order: ingredient list, food, then the map's count and key/value
        // pairs. isAnalyzed always restarts as false here.
        in.readList(this.ingredients, IngredientViewModel.class.getClassLoader());
        food      = in.readParcelable(Food.class.getClassLoader());
        int mapSize = in.readInt();
        for (int i = 0; i < mapSize; i++) {
            int key = in.readInt();
            BoxFood value = in.readParcelable(BoxFood.class.getClassLoader());
            boxFoodMap.put(key, value);

        }
    }

    /**
     * Adds the totals of each child box, referenced by the "boxId" value in ingredients,
     * recursively. It then adds this box's energy per gram times its serving size. An id missing
     * from the map contributes 0. Example: a 50 g box at 2 kcal/g with one child totalling 30 kcal
     * returns 130.
     */
    private float caloriesFromBoxFood(int boxId) {
        float cal = 0;
        if (boxFoodMap.containsKey(boxId)) {
            BoxFood boxFood = boxFoodMap.get(boxId);
            for (int i = 0; i < boxFood.ingredients.size(); i++) {
                cal += caloriesFromBoxFood(boxFood.ingredients.get(i).get("boxId").intValue());
            }
            if (boxFood.nutrientsPerGram.containsKey(NUTRIENTS_PER_GRAM_ENERGY_KEY)) {
                float nutPerGram = boxFood.nutrientsPerGram.get(NUTRIENTS_PER_GRAM_ENERGY_KEY);
                cal += nutPerGram * boxFood.servingSize;
            }
        }
        return cal;
    }

    /**
     * With at least one ingredient, fills the resource template with the serving count and the
     * rounded calorie total. Otherwise returns the "no ingredients" string.
     */
    public String getSummaryText() {
        if (ingredients.size() > 0) {
            String out = LarkApplication.instance.getString(R.string.typical_servings_and_cal);
            return String.format(
                Locale.getDefault(), out, String.valueOf(food.servingCount), String.valueOf(getCalories()));
        } else {
            return LarkApplication.instance.getString(R.string.no_ingredients_detected);
        }
    }

    /**
     * Sums the float calories first and rounds once, so 10.4 + 10.4 gives 21 rather than 10 + 10 =
     * 20.
     */
    public int getCalories() {
        float cal = 0;
        for (int i = 0; i < ingredients.size(); i++) {
            cal += ingredients.get(i).getCalories();
        }
        return Math.round(cal);
    }

    public String getFoodString() { return food.originalText; }
    public Food getFood() { return food; }

    public float getServingCount() { return food.servingCount; }

    public ArrayList<IngredientViewModel> getIngredients() { return ingredients; }

    public boolean isAnalyzed() { return isAnalyzed; }

    /**
     * Scales every ingredient by new count ÷ old count. For example, going from 2 to 3 servings
     * turns 100 g and 200 kcal into 150 g and 300 kcal. If the stored count is 0, the float
     * division gives Infinity (or NaN for 0 ÷ 0), and that value spreads into every ingredient.
     * Box foods are not touched.
     */
    public void setServingCount(float servingCount) {
        float servingCountFactor = servingCount / food.servingCount;
        food.servingCount = servingCount;
        for (int i = 0; i < ingredients.size(); i++) {
            IngredientViewModel ingredientVM = ingredients.get(i);
            ingredientVM.setServingSize(ingredientVM.getServingSize() * servingCountFactor);
            ingredientVM.setCalories(ingredientVM.getCalories() * servingCountFactor);
        }
    }
    public void setFoodString(String foodStr) {  // keep foodViewModel the same until we get a new food object
        // The comparison ignores case, so a case-only edit keeps isAnalyzed unchanged but still
        // stores the new text.
        if (!food.originalText.equalsIgnoreCase(foodStr)) {
            isAnalyzed = false;
        }
        food.originalText = foodStr;
    }

    public void setFood(Food food) {
        this.food = food;
        // The food reference is replaced in every case. The rebuild is skipped when boxFoods is
        // null, or when both the current ingredients and the new box foods are empty. isAnalyzed
        // is only ever set to true here, never cleared.
        if (food.boxFoods != null && ((ingredients == null) || (ingredients.size() != 0 || food.boxFoods.size() != 0))) {
            Map<Integer, FoodData> foodDataMap = new ArrayMap<>();
            if (food.foodData != null) {
                isAnalyzed = true;
                for (int i = 0; i < food.foodData.size(); i++) {
                    FoodData foodData = food.foodData.get(i);
                    foodDataMap.put(foodData.id, foodData);
                }
            }
            // Recreated for each accepted food; a later box food with a repeated boxId replaces
            // the earlier one.
            boxFoodMap = new ArrayMap<>();
            for (int i = 0; i < food.boxFoods.size(); i++) {
                BoxFood boxFood = food.boxFoods.get(i);
                boxFoodMap.put(boxFood.boxId, boxFood);
            }
            ArrayList<IngredientViewModel> inputIngredients = new ArrayList<>();
            // Only the listed display ids become ingredients; ids with no matching box food are
            // skipped. gramPerServing stays 0 when the box's food id has no FoodData entry.
            for (int i = 0; food.ingredientBoxIdsToDisplay != null && i < food.ingredientBoxIdsToDisplay.size(); i++) {
                BoxFood boxFood = boxFoodMap.get(food.ingredientBoxIdsToDisplay.get(i));
                if (boxFood != null) {
                    float gramPerServing = 0;
                    if (foodDataMap.containsKey(boxFood.foodId)) {
                        FoodData foodData = foodDataMap.get(boxFood.foodId);
                        gramPerServing = foodData.servingSizeGrams;
                    }
                    float cal = caloriesFromBoxFood(boxFood.boxId);
                    IngredientViewModel ivm = new IngredientViewModel(
                            boxFood.name, boxFood.servingSize, gramPerServing, cal, boxFood.boxId);
                    inputIngredients.add(ivm);
                }
            }
            // Merges by name. A repeated name adds its serving size and calories to the earlier
            // entry and replaces it. Example: "rice" boxes of 100 g/130 kcal and 50 g/65 kcal
            // yield one entry of 150 g/195 kcal carrying the later box's id. The final order
            // follows HashMap iteration, not display order.
            Map<String, IngredientViewModel> ivmMap = new HashMap<>();
            for (IngredientViewModel ivm : inputIngredients) {
                IngredientViewModel match = ivmMap.get(ivm.getName());
                if (match != null) {
                    float portion = ivm.getServingSize() + match.getServingSize();
                    ivm.setServingSize(portion);
                    float totalCal = ivm.getCalories() + match.getCalories();
                    ivm.setCalories(totalCal);
                }
                ivmMap.put(ivm.getName(), ivm);
            }
            ingredients = new ArrayList<>(ivmMap.values());
        }
    }
    /**
     * Sets servingSize on every box food with this boxId. Ingredients, calories and boxFoodMap are
     * not recomputed here.
     */
    public void setBoxFoodServingSize(int boxId, float servingSize) {
        for (int i = 0; i < food.boxFoods.size(); i++) {
            BoxFood bf = food.boxFoods.get(i);
            if (bf.boxId == boxId) {
                bf.servingSize = servingSize;
            }
        }
    }
}
