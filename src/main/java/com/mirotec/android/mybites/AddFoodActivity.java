/*
 * Hosts a chain of food-adding screens in one container and keeps its own stack of the fragments
 * shown, so the back button and goBack can step back through them. onCreate reads the meal passed
 * through newIntent, hands it to a first AddFoodFragment and makes that fragment the bottom of the
 * stack. showTabFragment pushes and shows a fragment with slide animations. goBack and
 * goToRootFragment pop entries and then show the target through showTabFragment.
 */
package com.mirotec.android.mybites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.Stack;

public class AddFoodActivity extends AppCompatActivity {

	private static final String EXTRA_MEAL = "com.mirotec.android.meal";

	/**
	 * The top of the stack is the fragment now shown and the bottom is the first AddFoodFragment;
	 * the transactions here never use the FragmentManager back stack, so this is the only record
	 * of the path.
	 */
	private Stack<TabFragment> mFragmentStack;
	private Meal mMeal;

	/**
	 * The meal travels as a Serializable extra and is read back in onCreate.
	 */
	public static Intent newIntent(Context packageContext, Meal meal) {
		Intent intent = new Intent(packageContext, AddFoodActivity.class);
		intent.putExtra(EXTRA_MEAL, meal);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_food);
		mMeal = (Meal) getIntent().getSerializableExtra(EXTRA_MEAL);
		mFragmentStack = new Stack<>();
		addInitialFragment();
	}

	private void addInitialFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		AddFoodFragment fragment = AddFoodFragment.newInstance(TabFragment.NO_TAB);
		// Set before the commit because the fragment reads this flag while building its view.
		fragment.setShouldShowCloseButton(true);
		mFragmentStack.push(fragment);
		fragment.setCurrentMeal(mMeal);
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.commit();
	}

	public void goBack() {
		TabFragment fragment = null;
		// Two pops are needed because showTabFragment pushes its argument again: [root, A, B]
		// loses B and A, then A goes back on, leaving [root, A]; with one entry the activity
		// finishes.
		if (mFragmentStack.size() > 1) {
			mFragmentStack.pop();
			fragment = mFragmentStack.pop();
		}

		if (fragment != null) {
			showTabFragment(fragment, false);
		} else {
			supportFinishAfterTransition();
		}
	}

	public void showTabFragment(TabFragment tabFragment, boolean isGoingForward) {
		// Going forward slides the new screen in from the right and the old one out to the left;
		// going back mirrors both.
		int enterAnim = isGoingForward ? R.anim.enter_from_right : R.anim.enter_from_left;
		int exitAnim = isGoingForward ? R.anim.exit_to_left : R.anim.exit_to_right;
		addFragmentToStack(tabFragment);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(enterAnim, exitAnim)
		.replace(R.id.fragment_container, tabFragment)
		.commit();
	}

	private void addFragmentToStack(TabFragment tabFragment) {
		mFragmentStack.push(tabFragment);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Does nothing when only the root is on the stack. Otherwise it drops everything above the
	 * root and shows the root with the backward animation; showTabFragment pushes it back as the
	 * only entry.
	 */
	public void goToRootFragment() {
		if (mFragmentStack.size() > 1) {
			TabFragment rootFragment = mFragmentStack.firstElement();
			mFragmentStack.clear();
			showTabFragment(rootFragment, false);
		}
	}
}
