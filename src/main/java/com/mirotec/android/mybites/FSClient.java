package com.mirotec.android.mybites;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FSClient {
	private static final String API_ENDPOINT = System.getProperty("fatsecret.url", "https://platform.fatsecret.com/rest/server.api");
	private static final String USER_ID = "sampleuser01";
	private static String profileAuthSecret = null;
	private static String profileAuthToken = null;
	
	/**
	 * Returns null when the profile response lacks auth fields; otherwise returns whatever
	 * fetchJSONObject yields, including its error object.
	 */
	public JSONObject createFood(Map<FSFoodParam, String> foodParamsMap) {
		
		// Fetch the profile's auth token and auth secret to be used for future calls.
		try {
			// Must run before building the request, because getURLStringFromParameters signs with
			// the static token and secret stored here.
			JSONObject profile = getProfile().getJSONObject("profile");
			profileAuthSecret = profile.getString("auth_secret");
			profileAuthToken = profile.getString("auth_token");
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		
		List<String> params = new ArrayList<String>();
		params.add("method=food.create");
		
		for(FSFoodParam foodParam : foodParamsMap.keySet())
		{
			String value = foodParamsMap.get(foodParam);
			// Only values are encoded; the keys come from FSFoodParam and are used as they stand.
			params.add(foodParam.value() + "=" + FSOAuth.encode(value));
		}
		
		JSONObject object = fetchJSONObject(params, HTTPMethod.POST);
		
		return object;
	}

	private JSONObject getProfile()
	{
		List<String> params = new ArrayList<String>();
		params.add("method=profile.get_auth");
		params.add("user_id=" + USER_ID);
		return fetchJSONObject(params, HTTPMethod.GET);
	}

	/**
	 * Returns null when no food ID is found for the barcode.
	 */
	public static Food getFoodFromUPC(String foodUPC) {
		
		// Get FatSecret Food ID.
		String foodID = getFoodIDFromUPC(foodUPC);

		// Get Food from API using fetched Food ID.
		if(foodID.isEmpty()) {
			return null;
		}
		return getFood(foodID);
	}
	
	// Use barcode (UPC) to fetch FatSecret Food ID.
	private static String getFoodIDFromUPC(String foodUPC) {
		// Add all params to list.
		List<String> params = new ArrayList<String>();
		params.add("method=food.find_id_for_barcode");
		params.add("barcode=" + FSOAuth.encode(foodUPC + ""));
		
		// Fire off query.
		JSONObject object = fetchJSONObject(params, HTTPMethod.GET);
		try {
			// Any failure, including the error object from fetchJSONObject, ends up as an empty
			// string, which the caller treats as not found.
			return object.getJSONObject("food_id").getString("value");
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	// Use FatSecret Food ID to fetch Food object.
	public static Food getFood(String foodID) {
		// Add all params to list.
		List<String> params = new ArrayList<String>();
		params.add("method=food.get");
		params.add("food_id=" + FSOAuth.encode(foodID + ""));
		
		// Fire off query for result.
		JSONObject resultJSON = fetchJSONObject(params, HTTPMethod.GET);
		
		// Stays null if the response has no "food" object, for example after a network error.
		Food food = null;
		try {
			JSONObject foodJSON = resultJSON.getJSONObject("food");
			food = foodFromJSONObject(foodJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return food;
	}

	// Query to search for food items.
	public static List<Food> searchFoods(String foodName, int pageNumber, int maxResults) {
		
		// Add all params to list.
		List<String> params = new ArrayList<String>();
		params.add("method=foods.search");
		params.add("page_number=" + pageNumber);
		params.add("max_results=" + maxResults);
		params.add("search_expression=" + FSOAuth.encode(foodName));

		// Fire off query for result.
		JSONObject foodsJSON = fetchJSONObject(params, HTTPMethod.GET);
		
		List<Food> foodList = new ArrayList<Food>();
		
		// The response is never null here because fetchJSONObject always returns an object.
		Log.d("api", foodsJSON.toString());
		
		// Parse result!
		try {
			// A failed request or no matches leaves the list empty rather than throwing.
			JSONArray foodArray = foodsJSON.getJSONObject("foods").getJSONArray("food");
			for(int i = 0; i < foodArray.length(); i++) {
				JSONObject jsonObject = foodArray.getJSONObject(i);
				// May add a null entry when an item has no name.
				foodList.add(foodFromJSONObject(jsonObject));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return foodList;
	}

	// Creates new Food object using provided JSON.
	private static Food foodFromJSONObject(JSONObject o) {
		// The name is required; without it the result is null. A later failure, such as a missing
		// ID, returns a partly filled Food.
		Food food = null;
		try {
			// Add Food Name and FatSecret ID.
			String name = o.getString(FSFoodParam.FoodName.value());
			food = new Food(name);
			food.fatSecretIdentifier = o.getString(FSFoodParam.FatSecretIdentifier.value());
			
			// Fill up the optional fields, if provided.
			if(o.has(FSFoodParam.Description.value())) {
				food.description = o.getString(FSFoodParam.Description.value());
			}
			if(o.has(FSFoodParam.BrandName.value())) {
				food.brandName = o.getString(FSFoodParam.BrandName.value());
			} else {
				food.brandName = "Generic";
			}
			
			// Fill up the nested Servings JSON into Food object.
			if(o.has("servings")) {
				JSONObject servingsJSON = o.getJSONObject("servings");
				JSONArray servingsArray = new JSONArray();
				
				// Sometimes the servings JSON returns a JSONArray. Other times it returns a single JSONObject.
				Object servingObject = servingsJSON.get("serving");
				// Normalise both shapes to one array so the loop below handles single and multiple
				// servings alike.
				if(servingObject instanceof JSONArray) {
					servingsArray = (JSONArray) servingObject;
				} else if(servingObject instanceof JSONObject) {
					servingsArray.put(servingObject);
				}

				// Great, now loop through it all and create FoodServing objects out of the JSON.
				List<FoodServing> foodServings = new ArrayList<FoodServing>();
				for(int i = 0; i < servingsArray.length(); i++) {
					JSONObject servingJSON = servingsArray.getJSONObject(i);
					foodServings.add(foodServingFromJSONObject(servingJSON));
				}
				food.servingsList = foodServings;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return food;
	}

	// Creates a FoodServing out of provided JSON.
	private static FoodServing foodServingFromJSONObject(JSONObject o) {
		// Every nutrient is optional; absent or unparsable values become 0.
		FoodServing foodServing = new FoodServing();
		foodServing.calories = doubleFromJSON(o, FSFoodParam.Calories);
		foodServing.fat = doubleFromJSON(o, FSFoodParam.Fat);
		foodServing.carbohydrate = doubleFromJSON(o, FSFoodParam.Carbohydrate);
		foodServing.protein = doubleFromJSON(o, FSFoodParam.Protein);
		foodServing.saturatedFat = doubleFromJSON(o, FSFoodParam.SaturatedFat);
		foodServing.polyunsaturatedFat = doubleFromJSON(o, FSFoodParam.PolyunsaturatedFat);
		foodServing.monounsaturatedFat = doubleFromJSON(o, FSFoodParam.MonounsaturatedFat);
		foodServing.transFat = doubleFromJSON(o, FSFoodParam.TransFat);
		foodServing.cholesterol = doubleFromJSON(o, FSFoodParam.Cholesterol);
		foodServing.sodium = doubleFromJSON(o, FSFoodParam.Sodium);
		foodServing.potassium = doubleFromJSON(o, FSFoodParam.Potassium);
		foodServing.fiber = doubleFromJSON(o, FSFoodParam.Fiber);
		foodServing.sugar = doubleFromJSON(o, FSFoodParam.Sugar);
		foodServing.vitaminA = doubleFromJSON(o, FSFoodParam.VitaminA);
		foodServing.vitaminC = doubleFromJSON(o, FSFoodParam.VitaminC);
		foodServing.calcium = doubleFromJSON(o, FSFoodParam.Calcium);
		foodServing.iron = doubleFromJSON(o, FSFoodParam.Iron);
		
		// An unknown unit string yields a null servingUnit, not an exception.
		foodServing.servingUnitAmount = doubleFromJSON(o, FSFoodParam.MetricServingAmount);
		foodServing.servingDescription = stringFromJSON(o, FSFoodParam.MeasurementDescription);
		foodServing.servingUnit = servingUnitFromJSON(o, FSFoodParam.MetricServingUnit);
		
		return foodServing;
	}
	
	private static ServingUnit servingUnitFromJSON(JSONObject o, FSFoodParam paramName) {
		try {
			if (o.has(paramName.value())) {
				String servingUnitString = o.getString(paramName.value());
				if(servingUnitString.equals(ServingUnit.gram.value())) {
					return ServingUnit.gram;
				}
				if(servingUnitString.equals(ServingUnit.ounces.value())) {
					return ServingUnit.ounces;
				}
				if(servingUnitString.equals(ServingUnit.milliliter.value())) {
					return ServingUnit.milliliter;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String stringFromJSON(JSONObject o, FSFoodParam paramName) {
		try {
			if (o.has(paramName.value())) {
				return o.getString(paramName.value());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static double doubleFromJSON(JSONObject o, FSFoodParam paramName) {
		try {
			if (o.has(paramName.value())) {
				return o.getDouble(paramName.value());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private static JSONObject fetchJSONObject(List<String> fatSecretParams, String httpMethod) {
		// Never returns null: on any failure the result carries an "error" object with a "message"
		// key instead of API data.
		JSONObject result = new JSONObject();
		try {
			URL url = new URL(getURLStringFromParameters(fatSecretParams, httpMethod));
			HttpURLConnection api = (HttpURLConnection) url.openConnection();
			api.setRequestMethod(httpMethod);
			api.connect();

			StringBuilder builder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(api.getInputStream()));

			String line = null;
			while ((line = reader.readLine()) != null) {
				// Line breaks are dropped, which does not affect JSON parsing.
				builder.append(line);
			}
			reader.close();
			api.disconnect();

			result = new JSONObject(builder.toString());
		} catch (Exception e) {
			try {
				// Return a JSON object with an "error" key with our custom message.
				JSONObject error = new JSONObject();
				error.put("message", "There was an error in processing your request. Please try again later.");
				result.put("error", error);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}
	
	private static String getURLStringFromParameters(List<String> fatSecretParams, String httpMethod) {
		// OAuth parameters come first, then the method parameters; the full set must be signed
		// before the signature itself is appended.
		List<String> params = FSOAuth.generateOauthParams(profileAuthToken);
		params.addAll(fatSecretParams);
		// Sign with the same HTTP method used for the request, or the signature will not match.
		String signature = FSOAuth.sign(httpMethod, API_ENDPOINT, params.toArray(new String[1]), profileAuthSecret);
		params.add("oauth_signature=" + signature);

		// The signature is sent as a query parameter for both GET and POST.
		String url = API_ENDPOINT + "?" + FSOAuth.paramify(params.toArray(new String[1]));
		return url;
	}
	
	/**
	 * Constants passed to setRequestMethod and to the signer, so both always agree.
	 */
	private class HTTPMethod {
		static final String GET = "GET";
		static final String POST = "POST";
	}
}
