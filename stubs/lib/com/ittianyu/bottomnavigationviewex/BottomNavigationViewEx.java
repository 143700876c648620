// Stand-in for BottomNavigationViewEx (the library is not served here): the support library's
// BottomNavigationView with the library's three switches mapped onto its own settings.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;

public class BottomNavigationViewEx extends BottomNavigationView {

    private boolean mAnimationEnabled = true;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept only; the support view animates its items itself. */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        mAnimationEnabled = enable;
        return this;
    }

    public boolean isAnimationEnabled() {
        return mAnimationEnabled;
    }

    /** Shifting mode shows only the selected item's label; off, every label shows. */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        return this;
    }

    /** Item shifting moves the selected item sideways. */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }
}
