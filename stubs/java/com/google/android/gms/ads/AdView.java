// Google Mobile Ads stand-in: a grey 50dp box labelled "Ad"; nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.*;
import android.util.*;
import android.view.View;

public class AdView extends View {
  public AdRequest request;
  private final Paint paint = new Paint();

  public AdView(Context context) { this(context, null); }

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.LTGRAY);
    setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
    paint.setTextSize(getMinimumHeight() / 2f);
  }

  /**
   * Only stores the request and logs; the SDK's AdView fetches and shows an ad.
   */
  public void loadAd(AdRequest r) { request = r; Log.i("AdView", "loadAd"); }

  @Override protected void onMeasure(int w, int h) {
    setMeasuredDimension(getDefaultSize(0, w), resolveSize(getMinimumHeight(), h));
  }

  @Override protected void onDraw(Canvas c) { c.drawText("Ad", 16, getHeight() * 0.65f, paint); }
}
