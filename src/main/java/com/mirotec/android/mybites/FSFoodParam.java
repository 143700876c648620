/*
 * Maps food and serving attributes to the exact snake_case keys that are read from JSON responses
 * and sent as request parameter names.
 */
package com.mirotec.android.mybites;

public enum FSFoodParam {
	FoodName("food_name"),
	BrandName("brand_name"),
	BrandType("brand_type"),
	Description("food_description"),
	FatSecretIdentifier("food_id"),
	ServingSize("serving_size"),
	Calories("calories"),
	Fat("fat"),
	Carbohydrate("carbohydrate"),
	Protein("protein"),
	MetricServingAmount("metric_serving_amount"),
	MetricServingUnit("metric_serving_unit"),
	MeasurementDescription("measurement_description"),
	
	SaturatedFat("saturated_fat"),
	PolyunsaturatedFat("polyunsaturated_fat"),
	MonounsaturatedFat("monounsaturated_fat"),
	TransFat("trans_fat"),
	Cholesterol("cholesterol"),
	Sodium("sodium"),
	Potassium("potassium"),
	Fiber("fiber"),
	Sugar("sugar"),
	OtherCarbohydrate("other_carbohydrate"),
	VitaminA("vitamin_a"),
	VitaminC("vitamin_c"),
	Calcium("calcium"),
	Iron("iron");
	
	private String mValue;
	
	FSFoodParam(String value) {
		mValue = value;
	}
	
	/**
	 * Food creation sends this key without encoding, so it must stay URL-safe. When a serving
	 * lacks a numeric key, it parses as 0, and a missing unit parses as null.
	 */
	public String value() { return mValue; }
}
