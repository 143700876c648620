package com.mirotec.android.mybites;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

/**
 * A screen shown in one of MainActivity's tabs or in AddFoodActivity. Navigation is handed to
 * whichever of the two holds the fragment.
 */
public abstract class TabFragment extends Fragment {

    /**
     * Tab number of screens outside the tabs: AddFoodActivity's and onboarding's.
     */
    public static final int NO_TAB = -1;

    /**
     * Stays NO_TAB unless set. addFragment passes it on, so screens pushed from outside the tabs
     * get NO_TAB too.
     */
    private int mTabNumber = NO_TAB;
    private int mIndex;

    public int getTabNumber() {
        return mTabNumber;
    }

    public void setTabNumber(int tabNumber) {
        mTabNumber = tabNumber;
    }

    /**
     * Position in the tab's stack, set by MainActivity.
     */
    public void setIndex(int index) {
        mIndex = index;
    }

    public void addEventForBackButton(Button backButton) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    /**
     * Shows the fragment on top of this one, in this one's tab.
     */
    public void addFragment(TabFragment fragment) {
        // The new screen takes this one's tab, so it goes onto the same stack.
        fragment.setTabNumber(mTabNumber);
        // Under any other activity this call, like goBack and goToRootFragment, does nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showTabFragment(fragment, true);
        } else if (getActivity() instanceof AddFoodActivity) {
            ((AddFoodActivity) getActivity()).showTabFragment(fragment, true);
        }
    }

    public void goBack() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).goBack();
        } else if (getActivity() instanceof AddFoodActivity) {
            ((AddFoodActivity) getActivity()).goBack();
        }
    }

    public void goToRootFragment() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).goToRootFragment();
        } else if (getActivity() instanceof AddFoodActivity) {
            ((AddFoodActivity) getActivity()).goToRootFragment();
        }
    }

    public void showErrorAlertDialog(String title, String message) {
        // Uses getContext(), so it must be called while the fragment is attached.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.DialogTheme);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        // A null listener makes OK only close the dialog.
        dialogBuilder.setPositiveButton("OK", null);
        dialogBuilder.create().show();
    }
}
