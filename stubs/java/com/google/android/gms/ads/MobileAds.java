// Google Mobile Ads stand-in: initialization completes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
  public interface InitializationStatus {}

  public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
  }

  /**
   * Calls back at once, where the SDK calls back asynchronously.
   */
  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    listener.onInitializationComplete(new InitializationStatus() {});
  }
}
