// Stand-in for Fabric (the crash-report service is not served here): takes its kits and settings and
// sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric sInstance;

    /** The instance given to with(), or null before that. */
    public static Fabric getInstance() {
        return sInstance;
    }

    public static Fabric with(Fabric fabric) {
        sInstance = fabric;
        return fabric;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * The kits are dropped, so none starts, unlike in Fabric.
         */
        public Builder kits(Kit... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
