// Old Yandex analytics SDK stand-in: records activation, logs resumed activities.
package com.yandex.metrica;

import android.app.*;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class YandexMetrica {
  public static String activatedKey;
  public static boolean autoTracking;

  public static void activate(Context context, YandexMetricaConfig config) {
    activatedKey = config.apiKey;
    Log.i("AppMetrica", "activate " + config.apiKey);
  }

  public static void enableActivityAutoTracking(Application app) {
    autoTracking = true;
    Log.i("AppMetrica", "auto tracking");
    app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      public void onActivityResumed(Activity a) { Log.i("AppMetrica", "resumed " + a.getClass().getSimpleName()); }
      public void onActivityCreated(Activity a, Bundle b) {}
      public void onActivityStarted(Activity a) {}
      public void onActivityPaused(Activity a) {}
      public void onActivityStopped(Activity a) {}
      public void onActivitySaveInstanceState(Activity a, Bundle b) {}
      public void onActivityDestroyed(Activity a) {}
    });
  }
}
