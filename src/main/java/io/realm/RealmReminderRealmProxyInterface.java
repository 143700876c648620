/*
 * Declares the accessors for one reminder: a long identifier, a stored time and an on/off flag.
 */
package io.realm;

import java.util.Date;

public interface RealmReminderRealmProxyInterface {
    public long realmGet$identifier();
    public void realmSet$identifier(long value);
    public Date realmGet$reminderTime();
    public void realmSet$reminderTime(Date value);
    public boolean realmGet$isEnabled();
    public void realmSet$isEnabled(boolean value);
}
