// AppMetrica stand-in: a custom boolean profile attribute.
package io.appmetrica.analytics.profile;

/**
 * Turns a key into boolean profile updates.
 */
public class Attribute {
  private final String key;

  private Attribute(String key) { this.key = key; }

  public static Attribute customBoolean(String key) { return new Attribute(key); }

  public UserProfileUpdate withValue(boolean value) { return new UserProfileUpdate(key, value); }
}
