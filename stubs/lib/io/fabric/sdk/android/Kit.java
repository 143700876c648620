// Stand-in for Fabric's Kit (the crash-report service is not served here).
package io.fabric.sdk.android;

public abstract class Kit {
}
