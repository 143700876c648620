/*
 * Root of the settings tab: a vertical RecyclerView with one row per settings screen. Each row's
 * icon and label come from two parallel arrays, indexed by the row position. Tapping a row pushes
 * the matching screen onto this tab's stack with addFragment, and showFragmentForPosition picks
 * the screen by that same position. The arrays and the switch therefore have to stay in the same
 * order.
 */
package com.mirotec.android.mybites;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Root of the settings tab: one row per settings screen.
 */
public class SettingsFragment extends TabFragment {
    private RecyclerView mRecyclerView;

    /**
     * The image and text arrays are indexed by the same position, which showFragmentForPosition
     * also uses.
     */
    private int[] mImageIds = new int[] {
            R.mipmap.ic_name,
            R.mipmap.ic_scale,
            R.mipmap.ic_speed,
            R.mipmap.ic_calendar,
            R.mipmap.ic_page
    };

    /**
     * getItemCount uses this array's length, and onBindViewHolder also reads mImageIds at each
     * position. A label added here without an icon would index past the end of mImageIds.
     */
    private String[] mTexts = new String[] {
            "Profile",
            "Weight Goal",
            "Intake Goals",
            "Reminders",
            "Preferences"
    };

    public static SettingsFragment newInstance(int tabNumber) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setTabNumber(tabNumber);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // This runs after mRecyclerView is assigned, because configureRecyclerView uses that
        // field.
        configureRecyclerView();

        TextView headerTextView = (TextView) view.findViewById(R.id.text_view_header);
        headerTextView.setText("Settings");

        return view;
    }

    private void configureRecyclerView() {
        // A vertical list in normal order, so row 0 ("Profile") is at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Taking the divider's orientation from the layout manager draws the separator lines
        // between the vertical rows.
        DividerItemDecoration lineSeparator = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(lineSeparator);
        mRecyclerView.setAdapter(new SettingsAdapter());
    }

    /**
     * Position 0 opens Profile and position 4 opens Preferences, matching mTexts. Any position
     * outside 0 to 4 falls through the switch and does nothing.
     */
    private void showFragmentForPosition(int position) {
        switch (position) {
            case 0:
                addFragment(ProfileFragment.newInstance(getTabNumber()));
                break;
            case 1:
                addFragment(WeightGoalFragment.newInstance(getTabNumber()));
                break;
            case 2:
                addFragment(IntakeGoalsFragment.newInstance(getTabNumber()));
                break;
            case 3:
                addFragment(RemindersFragment.newInstance(getTabNumber()));
                break;
            case 4:
                addFragment(PreferencesFragment.newInstance(getTabNumber()));
                break;
        }
    }

    private class SettingsCell extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mImageView;
        private TextView mTextView;

        public SettingsCell(LayoutInflater layoutInflater, ViewGroup parent) {
            // This reuses the add-food cell layout, so that layout must keep its image_view and
            // text_view ids.
            super(layoutInflater.inflate(R.layout.cell_add_food, parent, false));
            mImageView = (ImageView) itemView.findViewById(R.id.image_view);
            mTextView = (TextView) itemView.findViewById(R.id.text_view);
            itemView.setOnClickListener(this);
        }

        public void bind(int imageResourceId, String text) {
            mImageView.setImageResource(imageResourceId);
            mTextView.setText(text);
        }

        @Override
        public void onClick(View view) {
            // The holder's current position at tap time decides the screen. That position is the
            // same index that was bound from the arrays.
            showFragmentForPosition(getPosition());
        }
    }

    private class SettingsAdapter extends RecyclerView.Adapter<SettingsCell> {
        @Override
        public SettingsCell onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SettingsCell(LayoutInflater.from(getActivity()), parent);
        }

        @Override
        public void onBindViewHolder(SettingsCell holder, int position) {
            // Both arrays are read at the same position, so row 2 shows ic_speed with "Intake
            // Goals".
            holder.bind(mImageIds[position], mTexts[position]);
        }

        @Override
        public int getItemCount() {
            return mTexts.length;
        }
    }
}
