// Old Yandex analytics SDK stand-in: records and logs activation and activity auto-tracking.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class YandexMetrica {
  public static String activatedKey;
  public static boolean autoTracking;

  /**
   * Only records the key; the SDK starts collecting analytics.
   */
  public static void activate(Context context, YandexMetricaConfig config) {
    activatedKey = config.apiKey;
    Log.i("AppMetrica", "activate " + config.apiKey);
  }

  public static void enableActivityAutoTracking(Application app) {
    autoTracking = true;
    Log.i("AppMetrica", "auto tracking");
  }
}
