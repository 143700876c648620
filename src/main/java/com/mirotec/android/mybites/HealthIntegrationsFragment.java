/*
 * Settings screen with two buttons that start health-service links. The Google Fit button asks for
 * nutrition permissions through GoogleFitClient, and the Fitbit button hands off to
 * FitBitClient.loginUser. Listeners are attached in onCreateView right after the buttons are
 * looked up, before the view is returned.
 */
package com.mirotec.android.mybites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HealthIntegrationsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HealthIntegrationsFragment extends Fragment {

    private Button mGoogleFitButton;
    private Button mFitbitButton;

    // Required empty public constructor
    public HealthIntegrationsFragment() {}

    public static HealthIntegrationsFragment newInstance() {
        return new HealthIntegrationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_health_integrations, container, false);
        mGoogleFitButton = view.findViewById(R.id.google_fit_button);
        mFitbitButton = view.findViewById(R.id.fitbit_button);

        // Must follow the findViewById calls, because both helpers dereference the button fields.
        addClickEventForGoogleFitButton();
        addClickEventForFitbitButton();
        return view;
    }

    private void addClickEventForGoogleFitButton() {
        mGoogleFitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes the host activity, since the permission request is started from it and
                // its result returns there under GOOGLE_FIT_PERMISSIONS_REQUEST_CODE.
                GoogleFitClient.signInIfNeeded(getContext(), getActivity());
            }
        });
    }

    private void addClickEventForFitbitButton() {
        mFitbitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FitBitClient.loginUser(getContext());
            }
        });
    }
}
