// Stand-in for Google Fit's Fitness entry point (Google's service is not served here).
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness {

    private static final HistoryClient sHistoryClient = new HistoryClient();

    /** One in-memory history for the process, whatever the account. */
    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return sHistoryClient;
    }
}
