// AppMetrica stand-in: one profile attribute set to a value.
package io.appmetrica.analytics.profile;

public class UserProfileUpdate {
  public final String key;
  public final Object value;

  public UserProfileUpdate(String key, Object value) { this.key = key; this.value = value; }

  @Override public String toString() { return key + "=" + value; }
}
