package com.mirotec.android.mybites;

import java.util.Calendar;

/**
 * Unit conversions, the bites rule and the daily intake goal. A bite is 50 kcal, counted in whole
 * bites, so a day eaten at the goal's calories scores the goal's bites.
 */
public class NutritionCalculator {

    private static final double LBS_PER_KG = 2.20462;
    private static final double CALORIES_PER_BITE = 50;
    private static final double CALORIES_PER_KG_OF_BODY_WEIGHT = 7700;
    private static final int MINIMUM_DAILY_CALORIES = 1200;

    public static double kgToLbs(double kgs) {
        return kgs * LBS_PER_KG;
    }

    public static double lbsToKg(double lbs) {
        return lbs / LBS_PER_KG;
    }

    public static int getBitesForFood(Food food) {
        return bitesFor(food.getCalories());
    }

    /**
     * Daily calories are the Mifflin-St Jeor resting rate times the activity factor, plus or minus
     * the energy of the chosen weekly weight change (-2 to 2 lbs, as in WeightGoalFragment),
     * never below 1200. Each macro's grams are its share of those calories.
     * The weekly bonus is a tenth of the week's calories, in bites.
     */
    public static IntakeGoal calculateIntakeGoal(User user, double carbShare, double proteinShare, double fatShare) {
        // Example: 70 kg, 175 cm, 30 years, male: 700 + 1093.75 - 150 + 5 = 1648.75 kcal.
        double restingCalories = 10 * user.weightInKgs + 6.25 * user.heightInCentimeters - 5 * ageInYears(user)
                + (user.gender == Gender.Male ? 5 : -161);
        // value() minus 2 gives pounds per week; value 1 means -1 lb, about -0.454 kg.
        double weeklyChangeInKgs = lbsToKg(user.weeklyWeightChange.value() - 2);
        double dailyCalories = restingCalories * activityFactor(user.exerciseLevel)
                + weeklyChangeInKgs * CALORIES_PER_KG_OF_BODY_WEIGHT / 7;
        int calories = (int) Math.max(MINIMUM_DAILY_CALORIES, Math.round(dailyCalories));

        // Carbs and protein have 4 kcal per gram, fat has 9: 2000 kcal at a 0.5 carb share is 250
        // g.
        int carbs = (int) Math.round(calories * carbShare / 4);
        int protein = (int) Math.round(calories * proteinShare / 4);
        int fat = (int) Math.round(calories * fatShare / 9);
        // Example: 2000 kcal gives 40 daily bites, and 1400 weekly-bonus kcal gives 28 bites.
        return new IntakeGoal(bitesFor(calories), calories, carbs, protein, fat, bitesFor(calories * 7 / 10.0));
    }

    private static int bitesFor(double calories) {
        return (int) Math.round(calories / CALORIES_PER_BITE);
    }

    private static double activityFactor(ExerciseLevel exerciseLevel) {
        switch (exerciseLevel) {
            case Light:
                return 1.375;
            case Active:
                return 1.55;
            case VeryActive:
                return 1.725;
            default:
                return 1.2;
        }
    }

    private static int ageInYears(User user) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(user.birthDate);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Before this year's birthday comes, the age is one year less.
        if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }
}
