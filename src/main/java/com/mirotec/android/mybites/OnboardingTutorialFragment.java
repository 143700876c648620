/*
 * Shows one tutorial page, with either a header image plus detail text or a plain text header,
 * above a tutorial image. One of the two configure methods is meant to be called before the view
 * is built, because onCreateView reads the stored fields only once. If neither is called, the
 * text-header branch runs with the fields at their defaults.
 */
package com.mirotec.android.mybites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class OnboardingTutorialFragment extends Fragment {
    private ImageView mHeaderImageView;
    private TextView mHeaderTextView;
    private TextView mHeaderDetailTextView;
    private ImageView mTutorialImageView;

    private boolean mShowHeaderImage = false;
    private int mHeaderImageResource;
    private String mHeaderText;
    private String mDetailText;
    private int mTutorialImageResource;

    public static OnboardingTutorialFragment newInstance() {
        return new OnboardingTutorialFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_tutorial, container, false);

        mHeaderImageView = (ImageView) view.findViewById(R.id.header_image_view);
        mHeaderTextView = (TextView) view.findViewById(R.id.header_text_view);
        mHeaderDetailTextView = (TextView) view.findViewById(R.id.header_detail_text_view);
        mTutorialImageView = (ImageView) view.findViewById(R.id.tutorial_image_view);

        // Image mode hides the header text but shows the detail text; text mode hides both the
        // header image and the detail text. INVISIBLE rather than GONE keeps the hidden views'
        // space in the layout.
        if (mShowHeaderImage) {
            mHeaderImageView.setImageResource(mHeaderImageResource);
            mHeaderTextView.setVisibility(View.INVISIBLE);
            mHeaderDetailTextView.setText(mDetailText);
            mTutorialImageView.setImageResource(mTutorialImageResource);
        } else {
            mHeaderTextView.setText(mHeaderText);
            mTutorialImageView.setImageResource(mTutorialImageResource);
            mHeaderImageView.setVisibility(View.INVISIBLE);
            mHeaderDetailTextView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * This only stores values and switches to image mode. A view that already exists is not
     * updated until onCreateView runs again.
     */
    public void configureForHeaderImage(int headerImageResource, int tutorialImageResource, String headerDetailText) {
        mHeaderImageResource = headerImageResource;
        mDetailText = headerDetailText;
        mTutorialImageResource = tutorialImageResource;
        mShowHeaderImage = true;
    }

    /**
     * Resets to text mode. The header image and detail fields keep any earlier values but are no
     * longer shown.
     */
    public void configureForTextHeader(String headerText, int tutorialImageResource) {
        mHeaderText = headerText;
        mTutorialImageResource = tutorialImageResource;
        mShowHeaderImage = false;
    }
}
