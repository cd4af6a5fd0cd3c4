/*
 * A food entry with box and food IDs, serving size, name, ingredient maps and per-gram nutrient
 * values; Jackson builds it from JSON, ignoring unknown keys, and Android Parcel carries it
 * between components. writeToParcel and the private Parcel constructor must stay in step: both
 * handle the four scalars first, then nutrientsPerGram as a count followed by key and value pairs,
 * then ingredients as a count of maps, each written as its own count and pairs.
 */
package com.fenmero.meadowlark2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BoxFood implements Parcelable {
	public int boxId;
	public int foodId;
	public float servingSize;
	public String name;
	/**
	 * These starting collections matter only to the Parcel constructor; the JSON constructor
	 * replaces them with what it receives, which is null when a key is missing.
	 */
	public List<Map<String, Float>> ingredients = new ArrayList<>();
	public Map<String, Float> nutrientsPerGram = new ArrayMap<>();

	@JsonCreator
	public BoxFood(@JsonProperty("boxId") int boxId, @JsonProperty("foodId") int foodId, @JsonProperty("servingSize") float servingSize, @JsonProperty("name") String name, @JsonProperty("ingredients") List<Map<String, Float>> ingredients, @JsonProperty("nutrientsPerGram") Map<String, Float> nutrientsPerGram) {
		this.boxId = boxId;
		this.foodId = foodId;
		this.servingSize = servingSize;
		this.name = name;
		this.ingredients = ingredients;
		this.nutrientsPerGram = nutrientsPerGram;
	}

	private BoxFood(Parcel in) {
		this.boxId = in.readInt();
		this.foodId = in.readInt();
		this.servingSize = in.readFloat();
		this.name = in.readString();
		int entriesSize = in.readInt();
		// nutrientsPerGram is read before ingredients, the same order writeToParcel uses; a change
		// on one side alone misreads everything after it.
		for (int i = 0; i < entriesSize; i++) {
			this.nutrientsPerGram.put(in.readString(), Float.valueOf(in.readFloat()));
		}
		int ingredientsSize = in.readInt();
		for (int i2 = 0; i2 < ingredientsSize; i2++) {
			int ingredientEntriesSize = in.readInt();
			Map<String, Float> entryMap = new ArrayMap<>();
			for (int j = 0; j < ingredientEntriesSize; j++) {
				entryMap.put(in.readString(), Float.valueOf(in.readFloat()));
			}
			this.ingredients.add(entryMap);
		}
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(this.boxId);
		parcel.writeInt(this.foodId);
		parcel.writeFloat(this.servingSize);
		parcel.writeString(this.name);
		parcel.writeInt(this.nutrientsPerGram.size());
		// A null Float value in either map throws NullPointerException at floatValue, as does a
		// null ingredients or nutrientsPerGram collection.
		for (Map.Entry<String, Float> e : this.nutrientsPerGram.entrySet()) {
			parcel.writeString(e.getKey());
			parcel.writeFloat(e.getValue().floatValue());
		}
		parcel.writeInt(this.ingredients.size());
		for (int j = 0; j < this.ingredients.size(); j++) {
			parcel.writeInt(this.ingredients.get(j).size());
			for (Map.Entry<String, Float> e2 : this.ingredients.get(j).entrySet()) {
				parcel.writeString(e2.getKey());
				parcel.writeFloat(e2.getValue().floatValue());
			}
		}
	}

	/**
	 * Android reads this static field to rebuild BoxFood objects and arrays from a Parcel.
	 */
	public static final Creator<BoxFood> CREATOR = new Creator<BoxFood>() {
		@Override
		public BoxFood createFromParcel(Parcel source) {
			return new BoxFood(source);
		}

		@Override
		public BoxFood[] newArray(int size) {
			return new BoxFood[size];
		}
	};
}
