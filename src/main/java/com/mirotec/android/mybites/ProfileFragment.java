/*
 * Shows the user's profile as six cells (name, gender, birthdate, height, weight, activity level)
 * in a two-column grid, with the same row index shared by parallel arrays of icons, values, titles
 * and placeholders. onCreateView loads the stored user and units and fills the value and icon
 * arrays. Tapping any cell but the first opens a dialog whose Done handler writes into mUser and
 * calls updateAndReloadRecyclerView. The first cell is an EditText that writes each edit straight
 * into mUser.name. Height is kept in centimeters and weight in kilograms, while the display units
 * live in the fragment until Save persists everything, only when all six fields are set.
 */
package com.mirotec.android.mybites;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProfileFragment extends TabFragment {

   private RecyclerView mRecyclerView;
   private View mHeaderView;
   private ProfileAdapter mRecyclerViewAdapter;
   /**
    * Indexed by cell position like the other three arrays. updateImageResources replaces an entry
    * with its filled icon, or with the gender icon, once the matching field is set.
    */
   private final int[] imageResources = {R.mipmap.ic_name, R.mipmap.ic_gender, R.mipmap.ic_calendar,
      R.mipmap.ic_ruler, R.mipmap.ic_scale, R.mipmap.ic_activity};
   /**
    * Filled by updateValueTexts. Gender and birthdate entries are only written when those fields
    * are set, so they keep their previous text otherwise.
    */
   private final String[] valueTexts = {"", "", "", "", "", ""}; //Will be updated in updateValueTexts();
   /**
    * Its length sets getItemCount, so every parallel array must hold the same number of entries
    * (six).
    */
   private final String[] titleTexts = {"NAME", "GENDER", "BIRTHDATE", "HEIGHT", "WEIGHT", "WEEKLY ACTIVITY LEVEL"};
   private final String[] placeholderTexts = {"Enter name", "Choose gender", "Enter birthdate", "Enter height",
      "Enter weight", "Enter activity level"};
   private final int VIEW_TYPE_REGULAR = 0;
   /**
    * Only position 0 (the name) uses the edit-text cell type; every other position is a tappable
    * regular cell.
    */
   private final int VIEW_TYPE_EDIT_TEXT = VIEW_TYPE_REGULAR + 1;
   private User mUser;
   /**
    * Read only in onCreateView, so setIsCreatingProfile must be called before the view is created
    * to take effect.
    */
   private boolean mIsCreatingProfle = false;
   /**
    * The display units start from DataStore and change inside the pickers, but they are written
    * back only by updateUserInfo.
    */
   private HeightUnit mHeightUnit;
   private WeightUnit mWeightUnit;

   /**
    * Sets the tab number before the fragment is attached.
    */
   public static ProfileFragment newInstance(int tabNumber) {
      ProfileFragment fragment = new ProfileFragment();
      fragment.setTabNumber(tabNumber);
      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_profile, container, false);

      if (mIsCreatingProfle) {
         view.setBackgroundColor(Color.parseColor("#F2F9FF"));
      }

      mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
      configureRecyclerView();

      TextView headerLabelView = (TextView) view.findViewById(R.id.text_view_header);
      headerLabelView.setText("User Profile");

      Button headerRightButton = (Button) view.findViewById(R.id.header_right_button);
      headerRightButton.setText("Save");
      setClickListenerForSaveButton(headerRightButton);

      Button backButton = (Button) view.findViewById(R.id.header_back_button);
      addEventForBackButton(backButton);

      TextView profileTextView = (TextView) view.findViewById(R.id.profile_text_view);
      TextView profileDetailTextView = (TextView) view.findViewById(R.id.profile_detial_text_view);

      mHeaderView = view.findViewById(R.id.header_view);
      // INVISIBLE hides the header bar but keeps its space in the layout.
      if (mIsCreatingProfle) {
         mHeaderView.setVisibility(View.INVISIBLE);
         profileTextView.setText("Create Your Profile");
         profileDetailTextView.setText("Let's start with the basics");
      }

      // mUser and both units must be loaded before updateValueTexts, since the texts read all
      // three. The adapter set earlier only reads the arrays when it binds cells, so filling them
      // here is enough for the first display.
      initializeUser();
      mWeightUnit = DataStore.getWeightUnit();
      mHeightUnit = DataStore.getHeightUnit();
      updateValueTexts();
      updateImageResources();

      return view;
   }

   /**
    * Falls back to an empty User when nothing is stored, so the rest of the fragment can read
    * mUser without null checks.
    */
   private void initializeUser() {
      mUser = DataStore.getUser();
      if (mUser == null) {
         mUser = new User();
      }
   }

   private void setClickListenerForSaveButton(Button button) {
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // An incomplete profile is not saved.
            if (canUpdateUserInfo()) {
               updateUserInfo();

               // Every successful save also records the current weight, stamped with the current
               // time, as a new weight entry.
               WeightEntry weightEntry = new WeightEntry(mUser.weightInKgs, new Date(), 0.0, 0.0);
               DataStore.addWeightEntry(weightEntry);

               goBack();
            }
         }
      });
   }

   /**
    * Requires a non-empty name, a gender, a birthdate, an activity level and strictly positive
    * height and weight. These are the same conditions updateImageResources uses to choose filled
    * icons.
    */
   public boolean canUpdateUserInfo() {
      return (mUser.name != null && !mUser.name.isEmpty()) &&
         (mUser.gender != null) &&
         (mUser.birthDate != null) &&
         (mUser.heightInCentimeters > 0) &&
         (mUser.weightInKgs > 0) &&
         (mUser.exerciseLevel != null);
   }

   /**
    * Saves without checking completeness, so callers are expected to call canUpdateUserInfo first,
    * as the Save button does.
    */
   public void updateUserInfo() {
      DataStore.setWeightUnit(mWeightUnit);
      DataStore.setHeightUnit(mHeightUnit);
      DataStore.updateUser(mUser);
   }

   public void setIsCreatingProfile(boolean isCreatingProfile) {
      mIsCreatingProfle = isCreatingProfile;
   }

   /**
    * Rebuilds the display strings from mUser and the current units. The array indices must match
    * the order of titleTexts.
    */
   private void updateValueTexts() {
      valueTexts[0] = mUser.name != null ? mUser.name : "";
      if (mUser.gender != null) {
         valueTexts[1] = mUser.gender == Gender.Female? "Female" : "Male";
      }

      if (mUser.birthDate != null) {
         // With an English locale a birthdate shows as, for example, "Mar 05, 1990".
         SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
         valueTexts[2] = simpleDateFormat.format(mUser.birthDate);
      }

      valueTexts[3] = getHeightValueText();
      valueTexts[4] = getWeightValueText();
      valueTexts[5] = getActivityLevelText();
   }

   /**
    * Returns "" for an unset height (zero or less), which lets the cell show its placeholder.
    * Centimeters are truncated, so 170.9 shows as "170 cm". In feet mode, 170 cm gives 170 ×
    * 0.0328084 = 5.58, so 5 ft, and the inch remainder 6.93 truncates to 6, giving "5ft 6in".
    */
   private String getHeightValueText() {
      String text;

      if (mUser.heightInCentimeters <= 0) {
         text = "";
      } else {
         text = (int) mUser.heightInCentimeters + " cm";
         if (mHeightUnit == HeightUnit.Feet) {
            int feet = (int) centimetersToFeet(mUser.heightInCentimeters);
            int inches = inchesFromCentimeters(mUser.heightInCentimeters);
            text = feet + "ft " + inches + "in";
         }
      }

      return text;
   }

   /**
    * Weight is stored in kilograms and converted only for display. The "#.#" pattern keeps at most
    * one decimal and drops a trailing zero, so 72.34 kg shows as "72.3 kg" and 70.0 kg as "70 kg".
    */
   private String getWeightValueText() {
      String text;

      if (mUser.weightInKgs <= 0) {
         text = "";
      } else {
         DecimalFormat df = new DecimalFormat("#.#");
         String weightValue = df.format(getWeightInCorrectUnit(mUser.weightInKgs));
         text = weightValue + " " + ((mWeightUnit == WeightUnit.Pounds)? "lbs" : "kg");
      }

      return text;
   }

   /**
    * Maps the enum to a label. An unset level, or a value not listed here, gives "" so the
    * placeholder shows.
    */
   private String getActivityLevelText() {
      String text;

      if (mUser.exerciseLevel == null) {
         text = "";
      } else {
         switch (mUser.exerciseLevel) {
            case Sedentary:
               text = "Sedentary";
               break;
            case Light:
               text = "Light";
               break;
            case Active:
               text = "Active";
               break;
            case VeryActive:
               text = "Very Active";
               break;
            default:
               text = "";
               break;
         }
      }

      return text;
   }

   /**
    * Switches each icon to its filled variant when the field has a value. Gender picks a female or
    * male icon rather than a generic filled one.
    */
   private void updateImageResources() {
      if (mUser.name != null && !mUser.name.isEmpty()) {
         imageResources[0] = R.mipmap.ic_name_filled;
      }

      if (mUser.gender != null) {
         imageResources[1] = (mUser.gender == Gender.Female)? R.mipmap.ic_female : R.mipmap.ic_male;
      }

      if (mUser.birthDate != null) {
         imageResources[2] = R.mipmap.ic_calendar_filled;
      }

      if (mUser.heightInCentimeters > 0) {
         imageResources[3] = R.mipmap.ic_ruler_filled;
      }

      if (mUser.weightInKgs > 0) {
         imageResources[4] = R.mipmap.ic_scale_filled;
      }

      if (mUser.exerciseLevel != null) {
         imageResources[5] = R.mipmap.ic_activity_filled;
      }
   }

   /**
    * Position 0 never reaches here, because the name cell is an EditTextProfileCell that only
    * focuses its text field. The positions must match the array order.
    */
   private void cellWithPositionSelected(int position) {
      if (position == 1) {
         showGenderPicker();
      } else if (position == 2) {
         showDatePicker();
      } else if (position == 3) {
         showHeightPicker();
      } else if (position == 4) {
         showWeightPicker();
      } else if (position == 5) {
         showActivityLevelPicker();
      }
   }

   /**
    * Only the arrays are refreshed, not the adapter. Notifying here would rebind the name cell,
    * whose setText fires the same text watcher again.
    */
   private void updateUsername(String newName) {
      mUser.name = newName;
      updateValueTexts();
      updateImageResources();
   }

   /**
    * Wheel index 0 is Male and 1 is Female. With no gender set, the wheel opens at its minimum,
    * Male. Cancel leaves mUser unchanged, while Done always writes the shown value.
    */
   private void showGenderPicker() {
      final Dialog dialog = new Dialog(getActivity());
      dialog.setContentView(R.layout.dialog_picker_profile);

      final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.number_picker);
      picker.setMinValue(0);
      picker.setMaxValue(1);
      if (mUser.gender != null) {
         picker.setValue((mUser.gender == Gender.Female)? 1 : 0);
      }

      // Displayed values must cover the whole min to max range, here two entries for 0..1.
      picker.setDisplayedValues(new String[] {"Male", "Female"});
      Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
         }
      });
      Button doneButton = (Button) dialog.findViewById(R.id.done_button);
      doneButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            int value = picker.getValue();
            mUser.gender = (value == 0)? Gender.Male : Gender.Female;
            updateAndReloadRecyclerView();
            dialog.dismiss();
         }
      });
      dialog.show();
   }

   /**
    * Wheel indices 0 to 3 map to Sedentary, Light, Active and VeryActive, both when opening the
    * dialog and when reading it back on Done.
    */
   private void showActivityLevelPicker() {
      final Dialog dialog = new Dialog(getActivity());
      dialog.setContentView(R.layout.dialog_picker_profile);

      final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.number_picker);
      picker.setMinValue(0);
      picker.setMaxValue(3);
      picker.setWrapSelectorWheel(false);
      int selectedLevel = 0; //0 maps to sedentary
      if (mUser.exerciseLevel != null) {
         if (mUser.exerciseLevel == ExerciseLevel.Light) {
            selectedLevel = 1;
         } else if (mUser.exerciseLevel == ExerciseLevel.Active) {
            selectedLevel = 2;
         } else if (mUser.exerciseLevel == ExerciseLevel.VeryActive) {
            selectedLevel = 3;
         }
      }
      picker.setValue(selectedLevel);

      picker.setDisplayedValues(new String[] {"Sedentary: little or no exercise", "Light: exercise 1-3 times/week",
         "Active: exercise 3-5 times/week", "Very Active: hard exercise daily"});
      Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
         }
      });
      Button doneButton = (Button) dialog.findViewById(R.id.done_button);
      doneButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            int value = picker.getValue();
            // Sedentary is the fallback, so any index other than 1 to 3 stores Sedentary.
            mUser.exerciseLevel = ExerciseLevel.Sedentary;
            if (value == 1) {
               mUser.exerciseLevel = ExerciseLevel.Light;
            } else if (value == 2) {
               mUser.exerciseLevel = ExerciseLevel.Active;
            } else if (value == 3) {
               mUser.exerciseLevel = ExerciseLevel.VeryActive;
            }

            updateAndReloadRecyclerView();
            dialog.dismiss();
         }
      });
      dialog.show();
   }

   /**
    * Opens on the stored birthdate, or on today when none is set. Calendar months and the picker's
    * monthOfYear are both zero-based, so they pass through unchanged.
    */
   private void showDatePicker() {
      final Calendar cal = Calendar.getInstance();
      if (mUser.birthDate != null) {
         cal.setTime(mUser.birthDate);
      }

      int year = cal.get(Calendar.YEAR);
      int month = cal.get(Calendar.MONTH);
      int day = cal.get(Calendar.DAY_OF_MONTH);

      DatePickerDialog picker = new DatePickerDialog(getContext(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

         @Override
         public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // The chosen date keeps the current hour and minute of the day it was picked, because
            // this calendar starts at the present moment.
            Calendar calendar = Calendar.getInstance();

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            calendar.set(year, monthOfYear, dayOfMonth, hour, minute);
            mUser.birthDate = calendar.getTime();
            updateAndReloadRecyclerView();
         }
      }, year, month, day);

      // The latest selectable date is today, whatever date the picker opens on.
      picker.getDatePicker().setMaxDate(System.currentTimeMillis());
      picker.show();
   }

   /**
    * Three wheels hold the whole part (0 to 399), tenths (0 to 9) and unit, all in the current
    * display unit. With no weight set, the dialog opens at 150.0 in that unit.
    */
   private void showWeightPicker() {
      final Dialog dialog = new Dialog(getActivity());
      dialog.setContentView(R.layout.dialog_weight_picker);

      int initializeValue;
      double defaultWeight = 150.0;
      double currentWeight = defaultWeight;
      if (mUser.weightInKgs > 0) {
         // Rounded to the picker's tenths, so a weight converted back from pounds opens as saved.
         currentWeight = Math.round(10 * getWeightInCorrectUnit(mUser.weightInKgs)) / 10.0;
      }

      final NumberPicker wholeNumberPicker = (NumberPicker) dialog.findViewById(R.id.number_picker1);
      wholeNumberPicker.setMinValue(0);
      wholeNumberPicker.setMaxValue(399);
      wholeNumberPicker.setWrapSelectorWheel(false);
      // The cast truncates, so 72.3 opens the whole-number wheel at 72.
      initializeValue = (int) currentWeight;
      wholeNumberPicker.setValue(initializeValue);

      final NumberPicker decimalPicker = (NumberPicker) dialog.findViewById(R.id.number_picker2);
      decimalPicker.setMinValue(0);
      decimalPicker.setMaxValue(9);
      decimalPicker.setDisplayedValues(new String[]{".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8", ".9"});
      decimalPicker.setWrapSelectorWheel(false);
      int weightTruncated = (int)currentWeight;
      double decimalRemainder = currentWeight - weightTruncated;
      // The weight is already in tenths, so rounding only drops the floating-point excess.
      initializeValue = (int) Math.round(10 * decimalRemainder);
      decimalPicker.setValue(initializeValue);

      final NumberPicker weightUnitPicker = (NumberPicker) dialog.findViewById(R.id.number_picker3);
      weightUnitPicker.setMinValue(0);
      weightUnitPicker.setMaxValue(1);
      weightUnitPicker.setDisplayedValues(new String[]{"lbs", "kgs"});
      weightUnitPicker.setWrapSelectorWheel(false);
      // Unit wheel index 0 is pounds and 1 is kilograms, matching how Done reads it back.
      initializeValue = (mWeightUnit == WeightUnit.Pounds)? 0 : 1;
      weightUnitPicker.setValue(initializeValue);

      Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
         }
      });
      Button doneButton = (Button) dialog.findViewById(R.id.done_button);
      doneButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // For example, 154 plus tenths index 3 gives 154.3. In pounds this is converted to
            // kilograms before storing, because mUser always holds kilograms.
            double value = wholeNumberPicker.getValue() + (decimalPicker.getValue() / 10.0);
            WeightUnit unit = (weightUnitPicker.getValue() == 0)? WeightUnit.Pounds :  WeightUnit.Kilograms;

            if (unit == WeightUnit.Pounds) {
               value = NutritionCalculator.lbsToKg(value);
            }

            // The unit chosen in the dialog becomes the display unit, so the weight cell then
            // shows in that unit.
            mWeightUnit = unit;
            mUser.weightInKgs = value;
            updateAndReloadRecyclerView();
            dialog.dismiss();
         }
      });
      dialog.show();
   }

   /**
    * Reuses the three-wheel weight layout: feet or centimeters, inches, then unit. Unit wheel
    * index 0 ("in") means feet and inches, and 1 means centimeters.
    */
   private void showHeightPicker() {
      final Dialog dialog = new Dialog(getActivity());
      dialog.setContentView(R.layout.dialog_weight_picker);

      final NumberPicker heightValuePicker = (NumberPicker) dialog.findViewById(R.id.number_picker1);
      configureHeightValuePicker(heightValuePicker);

      final NumberPicker inchesPicker = (NumberPicker) dialog.findViewById(R.id.number_picker2);
      configureInchesPicker(inchesPicker);

      final NumberPicker heightUnitPicker = (NumberPicker) dialog.findViewById(R.id.number_picker3);
      heightUnitPicker.setMinValue(0);
      heightUnitPicker.setMaxValue(1);
      heightUnitPicker.setDisplayedValues(new String[]{"in", "cm"});
      heightUnitPicker.setWrapSelectorWheel(false);
      heightUnitPicker.setValue((mHeightUnit == HeightUnit.Feet)? 0 : 1);

      // Switching units updates mHeightUnit at once, before Done, so the display unit stays
      // switched even if the dialog is cancelled. Both wheels are reset from the stored height,
      // not from the current wheel positions.
      heightUnitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
         @Override
         public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
            mHeightUnit = (newValue == 0)? HeightUnit.Feet : HeightUnit.Centimeters;
            configureHeightValuePicker(heightValuePicker);
            configureInchesPicker(inchesPicker);
         }
      });

      Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
         }
      });

      Button doneButton = (Button) dialog.findViewById(R.id.done_button);
      doneButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // In centimeter mode the whole wheel value is the height. In feet mode the two wheels
            // are combined: 5 ft 7 in is 67 in × 2.54 = 170.18, rounded up to 171 cm.
            if (mHeightUnit == HeightUnit.Centimeters) {
               mUser.heightInCentimeters = heightValuePicker.getValue();

            } else { //Feet and inches
               int feet = heightValuePicker.getValue();
               int inches = inchesPicker.getValue();
               mUser.heightInCentimeters = feetAndInchesToCentimeters(feet, inches);
            }

            updateAndReloadRecyclerView();
            dialog.dismiss();
         }
      });

      dialog.show();
   }

   /**
    * Uses 152.4 cm (60 in × 2.54, five feet) when no height is set. In feet mode the wheel offers
    * 0 to 7 and opens at the truncated foot count, so 152.4 × 0.0328084 = 5.0 gives 5. In
    * centimeter mode it offers 0 to 274 and opens at the truncated centimeters.
    */
   private void configureHeightValuePicker(final NumberPicker heightValuePicker) {
      double heightValue = 152.4;
      if (mUser.heightInCentimeters > 0) {
         heightValue = mUser.heightInCentimeters;
      }

      if (mHeightUnit == HeightUnit.Feet) {
         heightValuePicker.setMinValue(0);
         heightValuePicker.setMaxValue(7);
         heightValuePicker.setDisplayedValues(new String[]{"0\'", "1\'", "2\'", "3\'", "4\'", "5\'", "6\'", "7\'"});
         heightValuePicker.setValue((int)centimetersToFeet(heightValue));

      } else { //Centimeters
         heightValuePicker.setMinValue(0);
         heightValuePicker.setMaxValue(274);

         // One label per value from 0 to 274, matching the min and max set above.
         String[] valueList = new String[275];
         for (int index = 0; index < valueList.length; index++) {
            valueList[index] = String.valueOf(index);
         }

         heightValuePicker.setDisplayedValues(valueList);
         heightValuePicker.setValue((int) heightValue);
      }

      heightValuePicker.setWrapSelectorWheel(false);
   }

   /**
    * Rounds up to whole centimeters, so the stored height is always a whole number from this path.
    */
   private double feetAndInchesToCentimeters(double feet, double inches) {
      double valueInInches = (feet * 12.0) + inches;
      double valueInCentimters = (valueInInches * 2.54);
      return Math.ceil(valueInCentimters);
   }

   private double centimetersToFeet(double centimeters) {
      double valueInFeet = (centimeters * 0.0328084);
      return valueInFeet;
   }

   /**
    * Takes only the inches left over after whole feet, truncated. For 170 cm: 170 × 0.393701 =
    * 66.93 in, that is 5.577 ft, and 0.577 × 12 = 6.93 gives 6.
    */
   private int inchesFromCentimeters(double centimeters) {
      double valueInInches = centimeters * 0.393701;
      double valueInFeet = valueInInches / 12.0;
      double remainingInches = (valueInFeet - (int)valueInFeet);
      remainingInches *= 12.0;
      return (int)remainingInches;
   }

   /**
    * Always set from the stored height, or from the 152.4 cm default (0 in left over). It is only
    * made invisible in centimeter mode, so the layout keeps its space.
    */
   private void configureInchesPicker(NumberPicker inchesPicker) {
      double heightValue = 152.4;
      if (mUser.heightInCentimeters > 0) {
         heightValue = mUser.heightInCentimeters;
      }

      inchesPicker.setMinValue(0);
      inchesPicker.setMaxValue(11);
      inchesPicker.setWrapSelectorWheel(false);
      inchesPicker.setDisplayedValues(new String[]{"0\"", "1\"", "2\"", "3\"", "4\"", "5\"", "6\"", "7\"", "8\"", "9\"", "10\"", "11\""});
      int inches = inchesFromCentimeters(heightValue);
      inchesPicker.setValue(inches);

      if (mHeightUnit == HeightUnit.Feet) {
         inchesPicker.setVisibility(View.VISIBLE);
      } else {
         inchesPicker.setVisibility(View.INVISIBLE);
      }
   }

   /**
    * Converts stored kilograms to the display unit. It is used both for the weight text and for
    * the picker's starting value.
    */
   private double getWeightInCorrectUnit(double weightInKgs) {
      return (mWeightUnit == WeightUnit.Pounds)? NutritionCalculator.kgToLbs(weightInKgs) : weightInKgs;
   }

   /**
    * The arrays must be rebuilt before notifying, because binding reads them directly.
    */
   private void updateAndReloadRecyclerView() {
      updateValueTexts();
      updateImageResources();
      mRecyclerViewAdapter.notifyDataSetChanged();
   }

   /**
    * Two columns over six cells gives three rows, which is why onCreateViewHolder sets each cell
    * to a third of the list's height.
    */
   private void configureRecyclerView() {
      final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
      mRecyclerView.setLayoutManager(manager);
      mRecyclerView.setHasFixedSize(true);

      mRecyclerViewAdapter = new ProfileAdapter();
      mRecyclerView.setAdapter(mRecyclerViewAdapter);
   }

   private class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
      public ProfileAdapter() {
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

         RecyclerView.ViewHolder viewHolder;
         // Each cell is a third of the list's height, so the three rows fill it exactly.
         int cellHeight = parent.getHeight() / 3;

         if (viewType == VIEW_TYPE_REGULAR) {
            final ProfileCell cell =  new ProfileCell(layoutInflater, parent);
            viewHolder = cell;

            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) cell.itemView.getLayoutParams();
            layoutParams.height = cellHeight;
            cell.itemView.setLayoutParams(layoutParams);

         } else { //viewType = VIEW_TYPE_EDIT_TEXT
            final EditTextProfileCell cell = new EditTextProfileCell(layoutInflater, parent);

            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) cell.itemView.getLayoutParams();
            layoutParams.height = cellHeight;
            cell.itemView.setLayoutParams(layoutParams);
            viewHolder = cell;
         }

         return viewHolder;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         // The position indexes all four parallel arrays directly, so each must have at least
         // getItemCount entries.
         int imageResourceId = imageResources[position];
         String valueText = valueTexts[position];
         String titleText = titleTexts[position];
         String placeholderText = placeholderTexts[position];

         if (holder.getItemViewType() == VIEW_TYPE_REGULAR) {
            ProfileCell profileCell = (ProfileCell) holder;
            profileCell.bind(position, imageResourceId, valueText, titleText, placeholderText);

         } else if (holder.getItemViewType() == VIEW_TYPE_EDIT_TEXT) {
            EditTextProfileCell editTextProfileCell = (EditTextProfileCell) holder;
            editTextProfileCell.bind(imageResourceId, valueText, titleText, placeholderText);
         }

      }

      @Override
      public int getItemViewType(int position) {
         int viewType;

         if (position == 0) {
            viewType = VIEW_TYPE_EDIT_TEXT;
         } else {
            viewType = VIEW_TYPE_REGULAR;
         }

         return viewType;
      }

      @Override
      public int getItemCount() {
         return titleTexts.length;
      }
   }

   /**
    * Remembers its position at bind time, so the click listener opens the picker for whichever row
    * the holder currently shows.
    */
   private class ProfileCell extends RecyclerView.ViewHolder {
      private TextView mValueTextView;
      private TextView mTitleTextView;
      private ImageView mImageView;
      private int mPosition;

      public ProfileCell(LayoutInflater layoutInflater, ViewGroup parent) {
         super(layoutInflater.inflate(R.layout.cell_profile, parent, false));

         mImageView = (ImageView) itemView.findViewById(R.id.image_view);
         mValueTextView = (TextView) itemView.findViewById(R.id.text_view_value);
         mTitleTextView = (TextView) itemView.findViewById(R.id.text_view_title);

         itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               cellWithPositionSelected(mPosition);
            }
         });
      }

      public void bind(int position, int imageResourceId, String valueText, String titleText, String placeHolderText) {
         mValueTextView.setText(valueText);

         // The hint is set only when there is no value. A non-empty value text covers the hint
         // anyway.
         if (valueText == null || valueText.isEmpty()) {
            mValueTextView.setHint(placeHolderText);
         }

         mPosition = position;
         mImageView.setImageResource(imageResourceId);
         mTitleTextView.setText(titleText);
      }
   }

   /**
    * Holds the name field. Tapping anywhere on the cell moves focus into the EditText, and each
    * finished edit is pushed into mUser.name through updateUsername.
    */
   private class EditTextProfileCell extends RecyclerView.ViewHolder {
      private EditText mEditText;
      private TextView mTitleTextView;
      private ImageView mImageView;

      public EditTextProfileCell(LayoutInflater layoutInflater, ViewGroup parent) {
         super(layoutInflater.inflate(R.layout.cell_profile_edit_text, parent, false));

         mImageView = (ImageView) itemView.findViewById(R.id.image_view);
         mEditText = (EditText) itemView.findViewById(R.id.edit_text);
         mTitleTextView = (TextView) itemView.findViewById(R.id.text_view_title);

         itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               mEditText.requestFocus();
            }
         });

         mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
               updateUsername(mEditText.getText().toString());
            }
         });
      }

      public void bind(int imageResourceId, String valueText, String titleText, String placeHolderText) {
         // setText fires the text watcher, so binding also writes valueText back into mUser.name.
         // That is harmless, because valueText came from mUser.name.
         mEditText.setText(valueText);

         if (valueText == null || valueText.isEmpty()) {
            mEditText.setHint(placeHolderText);
         }

         mImageView.setImageResource(imageResourceId);
         mTitleTextView.setText(titleText);
      }
   }
}
