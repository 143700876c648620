/*
 * Mirrors each logged food into Google Fit history as one nutrition data point tied to the food's
 * creation time. addFood builds a raw nutrition data source for the app package, stamps a
 * one-millisecond interval starting at dateCreated, fills the name, meal type and scaled nutrient
 * totals, and inserts the point. removeFood deletes all nutrition data in that same millisecond
 * window. updateFood chains the two, re-adding only after the delete reports success.
 * signInIfNeeded requests nutrition read and write access for the last signed-in account, the same
 * account every history call here uses.
 */
package com.mirotec.android.mybites;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.TimeUnit;

/**
 * All behaviour lives in the static helpers; the two ConnectionCallbacks methods are left empty.
 */
public class GoogleFitClient implements GoogleApiClient.ConnectionCallbacks {

    /**
     * Passed to requestPermissions so the permission result can be told apart from other results
     * returned to the same activity.
     */
    public static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 1;

    public static void signInIfNeeded(Context fragmentContext, Activity activity) {
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_NUTRITION,
                                FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.TYPE_NUTRITION,
                                FitnessOptions.ACCESS_WRITE)
                        .build();
        // Prompts only when the last signed-in account lacks nutrition read or write access, so
        // calling this again after access is granted does nothing.
        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(fragmentContext), fitnessOptions)) {
            GoogleSignIn.requestPermissions(
                    activity,
                    GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                    GoogleSignIn.getLastSignedInAccount(fragmentContext),
                    fitnessOptions);
        }
    }

    public static void addFood(Food food, Context context) {
        DataSource dataSource =
                new DataSource.Builder()
                        .setDataType(DataType.TYPE_NUTRITION)
                        .setType(DataSource.TYPE_RAW)
                        .setAppPackageName(context)
                        .build();

        // The interval start here is how removeFood and updateFood find this point again, so the
        // timing here and their delete windows must stay identical.
        DataPoint nutritionDataPoint = DataPoint.create(dataSource);
        nutritionDataPoint.setTimestamp(food.dateCreated.getTime(), TimeUnit.MILLISECONDS);
        nutritionDataPoint.setTimeInterval(food.dateCreated.getTime(), food.dateCreated.getTime() + 1, TimeUnit.MILLISECONDS); // one-millisecond interval starting at the creation time

        nutritionDataPoint.getValue(Field.FIELD_FOOD_ITEM).setString(food.name);
        nutritionDataPoint.getValue(Field.FIELD_MEAL_TYPE).setInt(getMealType(food));

        // Nutrients are stored per serving and multiplied by the number of servings; for example,
        // 10 g fat per serving with servingAmount 1.5 records 15 g total fat.
        FoodServing foodServing = food.getSelectedFoodServing();
        float servingAmount = (float)food.servingAmount;

        nutritionDataPoint
                .getValue(Field.FIELD_NUTRIENTS)
                .setKeyValue(Field.NUTRIENT_TOTAL_FAT, (float) foodServing.fat * servingAmount);
        nutritionDataPoint
                .getValue(Field.FIELD_NUTRIENTS)
                .setKeyValue(Field.NUTRIENT_SODIUM, (float) foodServing.sodium * servingAmount);
        nutritionDataPoint
                .getValue(Field.FIELD_NUTRIENTS)
                .setKeyValue(Field.NUTRIENT_SATURATED_FAT, (float) foodServing.saturatedFat * servingAmount);
        nutritionDataPoint
                .getValue(Field.FIELD_NUTRIENTS)
                .setKeyValue(Field.NUTRIENT_PROTEIN, (float) foodServing.protein * servingAmount);
        nutritionDataPoint
                .getValue(Field.FIELD_NUTRIENTS)
                .setKeyValue(Field.NUTRIENT_TOTAL_CARBS, (float) foodServing.carbohydrate * servingAmount);
        nutritionDataPoint
                .getValue(Field.FIELD_NUTRIENTS)
                .setKeyValue(Field.NUTRIENT_CHOLESTEROL, (float) foodServing.cholesterol * servingAmount);
        nutritionDataPoint
                .getValue(Field.FIELD_NUTRIENTS)
                .setKeyValue(Field.NUTRIENT_CALORIES, (float) foodServing.calories * servingAmount);
        nutritionDataPoint
                .getValue(Field.FIELD_NUTRIENTS)
                .setKeyValue(Field.NUTRIENT_SUGAR, (float) foodServing.sugar * servingAmount);
        nutritionDataPoint
                .getValue(Field.FIELD_NUTRIENTS)
                .setKeyValue(Field.NUTRIENT_DIETARY_FIBER, (float) foodServing.fiber * servingAmount);
        nutritionDataPoint
                .getValue(Field.FIELD_NUTRIENTS)
                .setKeyValue(Field.NUTRIENT_POTASSIUM, (float) foodServing.potassium * servingAmount);

        DataSet nutrientDataSet = DataSet.create(dataSource);
        nutrientDataSet.add(nutritionDataPoint);
        // Writes under the last signed-in account, the one signInIfNeeded asked permissions for.
        Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)).insertData(nutrientDataSet);
    }

    public static void removeFood(Food food, Context context) {
        // Matches the one-millisecond interval addFood wrote, so it removes every nutrition point
        // in that millisecond, including any other food logged at the same instant.
        DataDeleteRequest request = new DataDeleteRequest.Builder()
                .addDataType(DataType.TYPE_NUTRITION)
                .setTimeInterval(food.dateCreated.getTime(), food.dateCreated.getTime() + 1, TimeUnit.MILLISECONDS)
                .build();
        Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)).deleteData(request);
    }

    public static void updateFood(final Food food, final Context context) {
        try {
            DataDeleteRequest request = new DataDeleteRequest.Builder()
                    .addDataType(DataType.TYPE_NUTRITION)
                    .setTimeInterval(food.dateCreated.getTime(), food.dateCreated.getTime() + 1, TimeUnit.MILLISECONDS)
                    .build();
            // addFood runs only inside the success listener, so the old point is gone before the
            // new one is inserted, and nothing is re-added if the delete fails. The catch covers
            // only exceptions thrown while building or dispatching the request, not a failure of
            // the asynchronous delete.
            Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context))
                    .deleteData(request)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            popToast("food deleted", context);
                            addFood(food, context);
                        }
                    });
        } catch (Exception e) {
            popToast(e.getLocalizedMessage(), context);
        }
    }

    private static void popToast(String message, Context context) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Both snack kinds map to MEAL_TYPE_SNACK, and any meal without a case keeps
     * MEAL_TYPE_UNKNOWN.
     */
    private static int getMealType(Food food) {
        int meal = Field.MEAL_TYPE_UNKNOWN;
        switch (food.mealTypeContainedIn) {
            case Breakfast:
                meal = Field.MEAL_TYPE_BREAKFAST;
                break;
            case Lunch:
                meal = Field.MEAL_TYPE_LUNCH;
                break;
            case Dinner:
                meal = Field.MEAL_TYPE_DINNER;
                break;
            case AfternoonSnack:
            case LateSnack:
                meal = Field.MEAL_TYPE_SNACK;
                break;
        }
        return meal;
    }
}
