/*
 * Looks a food up by the barcode digits typed in, off the main thread through
 * FSClient.getFoodFromUPC, then handles the result back on the main thread. A found food opens a
 * NutritionFragment on this tab's stack for the meal given by setMeal; a missing one brings up an
 * error dialog. setMeal has to be called before a lookup can succeed, because showing the food
 * reads mMeal.userCreated.
 */
package com.mirotec.android.mybites;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Looks a food up by its barcode. The barcode's digits are typed, since there is no camera.
 */
public class ScanFoodFragment extends TabFragment {
    private EditText mBarcodeEditText;
    private Meal mMeal;

    /**
     * The tab number is set here so that addFragment later pushes the nutrition screen onto this
     * same tab's stack.
     */
    public static ScanFoodFragment newInstance(int tabNumber) {
        ScanFoodFragment fragment = new ScanFoodFragment();
        fragment.setTabNumber(tabNumber);
        return fragment;
    }

    public void setMeal(Meal meal) {
        mMeal = meal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_food, container, false);

        TextView headerTextView = (TextView) view.findViewById(R.id.text_view_header);
        headerTextView.setText("Scan Food");

        Button backButton = (Button) view.findViewById(R.id.header_back_button);
        addEventForBackButton(backButton);

        mBarcodeEditText = (EditText) view.findViewById(R.id.barcode_edit_text);

        Button lookUpButton = (Button) view.findViewById(R.id.look_up_button);
        lookUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text is sent exactly as entered, including when it is empty. Each tap
                // starts a new task, so two quick taps give two lookups.
                new BarcodeTask().execute(mBarcodeEditText.getText().toString());
            }
        });

        return view;
    }

    /**
     * A meal being created by the user (userCreated) gets the food added to its list, as the
     * add-food screen does for custom meals.
     */
    private void showNutritionFragmentWithFood(Food food) {
        NutritionFragment fragment = NutritionFragment.newInstance(getTabNumber());
        fragment.setMeal(mMeal);
        fragment.setFood(food);
        // For a meal the user is creating, the nutrition screen adds the food to that meal's list
        // instead of logging it.
        fragment.setIsAddingFoodToCustomMeal(mMeal.userCreated);
        addFragment(fragment);
    }

    private class BarcodeTask extends AsyncTask<String, Void, Food> {

        @Override
        protected Food doInBackground(String... barcodes) {
            // This runs on a background thread. A null result is taken to mean that no food
            // matched.
            return FSClient.getFoodFromUPC(barcodes[0]);
        }

        @Override
        protected void onPostExecute(Food food) {
            // onPostExecute runs on the main thread, so the dialog and fragment calls below can
            // touch the UI.
            if (food == null) {
                showErrorAlertDialog("Food Not Found", "No food was found for this barcode.");
            } else {
                showNutritionFragmentWithFood(food);
            }
        }
    }
}
