package com.mirotec.android.mybites;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe handling for lists whose rows are removed by a swipe. Rows cannot be moved; subclasses
 * write onSwiped. The context is taken for the callers' sake and not needed here.
 */
public abstract class SwipeToDelete extends ItemTouchHelper.SimpleCallback {

    public SwipeToDelete(int dragDirs, int swipeDirs, Context context) {
        super(dragDirs, swipeDirs);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false turns down every drag, so rows keep their order and only swipes act.
        return false;
    }
}
