// AppMetrica stand-in: a user profile made of attribute updates.
package io.appmetrica.analytics.profile;

import java.util.*;

/**
 * Keeps the last value applied for each key, in first-applied order; build copies the map.
 */
public class UserProfile {
  public final Map<String, Object> values;

  private UserProfile(Map<String, Object> values) { this.values = values; }

  public static Builder newBuilder() { return new Builder(); }

  @Override public String toString() { return values.toString(); }

  public static class Builder {
    private final Map<String, Object> values = new LinkedHashMap<>();
    public Builder apply(UserProfileUpdate u) { values.put(u.key, u.value); return this; }
    public UserProfile build() { return new UserProfile(new LinkedHashMap<>(values)); }
  }
}
