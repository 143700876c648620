// Stand-in for Google Fit's FitnessOptions (Google's service is not served here): the data types and
// access asked for, given to the real GoogleSignIn as the scopes they imply.
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public final class FitnessOptions implements GoogleSignInOptionsExtension {

    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    private final List<Scope> mScopes = new ArrayList<>();

    private FitnessOptions() {
    }

    public static Builder builder() { return new Builder(); }

    @Override
    public int getExtensionType() { return FITNESS; }

    @Override
    public List<Scope> getImpliedScopes() { return mScopes; }

    @Override
    public Bundle toBundle() { return new Bundle(); }

    public static final class Builder {

        private final FitnessOptions mOptions = new FitnessOptions();

        public Builder addDataType(DataType dataType, int access) {
            Scope scope = new Scope(access == ACCESS_WRITE ? dataType.getWriteScope() : dataType.getReadScope());
            if (!mOptions.mScopes.contains(scope)) {
                mOptions.mScopes.add(scope);
            }
            return this;
        }

        public FitnessOptions build() { return mOptions; }
    }
}
