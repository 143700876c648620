// Stand-in for Crashlytics (the crash-report service is not served here): a kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Empty here; the real Crashlytics kit reports crashes.
 */
public class Crashlytics extends Kit {
}
