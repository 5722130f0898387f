// AppUpdater replacement: offers a newer version from a JSON file in a dialog (DIALOG/JSON only);
// the system property appupdater.url, when set, replaces the URL.
package com.github.javiersantos.appupdater;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.util.Log;
import com.github.javiersantos.appupdater.enums.*;
import java.io.InputStream;
import java.net.*;
import java.util.Scanner;
import org.json.JSONObject;

public class AppUpdater {
  private final Context context;
  private final Handler main = new Handler(Looper.getMainLooper());
  private String url;
  private boolean cancelable = true;
  private volatile boolean stopped;
  private AlertDialog dialog;

  public AppUpdater(Context context) { this.context = context; }

  /**
   * Display and source are ignored: this stub always fetches JSON and shows a dialog, where the
   * library also offers a snackbar or notification and other update sources.
   */
  public AppUpdater setDisplay(Display d) { return this; }
  public AppUpdater setUpdateFrom(UpdateFrom f) { return this; }
  public AppUpdater setUpdateJSON(String u) { url = u; return this; }
  public AppUpdater setCancelable(boolean c) { cancelable = c; return this; }

  public void start() {
    stopped = false;
    new Thread(() -> {
      try {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("appupdater.url", url)).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
          JSONObject j = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
          long mine = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
          if (j.getLong("latestVersionCode") > mine) main.post(() -> show(j));
        }
      } catch (Exception e) { Log.w("AppUpdater", "update check failed: " + e); }
    }).start();
  }

  private void show(JSONObject j) {
    if (stopped || !(context instanceof Activity) || ((Activity) context).isFinishing()) return;
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(j.optString("url")));
    dialog = new AlertDialog.Builder(context)
        .setTitle("Update available")
        .setMessage("Version " + j.optString("latestVersion") + "\n\n" + j.optString("releaseNotes"))
        .setPositiveButton("Update", (d, w) -> context.startActivity(view))
        .setNegativeButton("Later", null)
        .setCancelable(cancelable)
        .show();
  }

  public void stop() {
    stopped = true;
    if (dialog != null) dialog.dismiss();
  }
}
