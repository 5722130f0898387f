// AppMetrica stand-in: each report is kept in REPORTS and logged.
package io.appmetrica.analytics;

import android.util.Log;
import io.appmetrica.analytics.profile.UserProfile;
import java.util.*;

public class AppMetrica {
  public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());

  public static void reportEvent(String name) { record("event " + name); }
  public static void reportEvent(String name, Map<String, Object> attributes) { record("event " + name + " " + attributes); }
  public static void reportError(String message, Throwable error) { record("error " + message + ": " + error); }
  public static void reportUserProfile(UserProfile profile) { record("profile " + profile); }

  /**
   * Reports stay in memory and the log; the SDK sends them.
   */
  private static void record(String report) {
    REPORTS.add(report);
    Log.i("AppMetrica", report);
  }
}
