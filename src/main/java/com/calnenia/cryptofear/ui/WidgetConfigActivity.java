/*
 * Widget configuration screen. It reads the widget id from the launching intent, works out the
 * widget kind from the provider's receiver class name, and hands both to WidgetConfigBlock in a
 * lifecycle coroutine. The component holder is built once under componentLock and is used for
 * saved-state setup in onCreateInjected and for cleanup in onDestroy.
 */
package com.calnenia.cryptofear.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.text.StringsKt;

import unnamed.ActivityComponentHolder;
import unnamed.BaseComponentActivity;
import unnamed.CoroutineBuilders;
import unnamed.FailureResult;
import unnamed.GeneratedComponentOwner;
import unnamed.InjectionListener;
import unnamed.SavedStateHolder;
import unnamed.StatTracker;
import unnamed.WidgetConfigBlock;
import unnamed.WidgetId;
import unnamed.WidgetManagerWrapper;
import unnamed.WidgetType;

public final class WidgetConfigActivity extends BaseComponentActivity implements GeneratedComponentOwner {
   /**
    * Declared volatile so that the unlocked read in componentManager() sees a holder that another
    * thread has fully built.
    */
   public volatile ActivityComponentHolder componentManager;
   public StatTracker statTracker;
   public final Object componentLock = new Object();
   public boolean injected = false;

   public WidgetConfigActivity() {
      // The injection listener is added in the constructor, before onCreate runs.
      addOnContextAvailable(new InjectionListener(this, 2));
   }

   @Override
   public final Object getGeneratedComponent() {
      return this.componentManager().getGeneratedComponent();
   }

   @Override
   public final void onCreate(Bundle bundle) {
      EdgeToEdge.enable(this);
      // The superclass onCreate and saved-state setup run before the result is set and before the
      // intent is read.
      onCreateInjected(bundle);
      // Set first, RESULT_CANCELED makes every early finish cancel widget placement, until the
      // configuration block sets another result.
      setResult(RESULT_CANCELED);
      Intent intent = getIntent();
      BaseBundle extras;
      int widgetId;
      if (intent != null && (extras = intent.getExtras()) != null) {
         // INVALID_APPWIDGET_ID is the default, so a missing extra, missing extras or a
         // missing intent all lead to finish.
         widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
      } else {
         widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
      }
      // An invalid id ends the activity here, with the canceled result already in place.
      if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
         finish();
         return;
      }
      // getAppWidgetInfo returns null for an id the manager does not know; that case, or a
      // provider with no component, leaves className null.
      AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
      ComponentName provider;
      String className;
      if (appWidgetInfo != null && (provider = appWidgetInfo.provider) != null) {
         className = provider.getClassName();
      } else {
         className = null;
      }
      // A null name becomes empty so that endsWith can run on it. The suffix checks below are
      // case-sensitive, and any name matching none of them, including the empty one, gives
      // COMPACT. For example, a provider ending in RingWidgetReceiver gives RING.
      if (className == null) {
         className = "";
      }
      // Widget type is derived from the receiver class name
      WidgetType widgetType = StringsKt.endsWith(className, "GaugeWidgetReceiver", false) ? WidgetType.GAUGE
            : StringsKt.endsWith(className, "BigNumberWidgetReceiver", false) ? WidgetType.BIG_NUMBER
            : StringsKt.endsWith(className, "RingWidgetReceiver", false) ? WidgetType.RING
            : StringsKt.endsWith(className, "GaugeDynamicsWidgetReceiver", false) ? WidgetType.GAUGE_DYNAMICS
            : StringsKt.endsWith(className, "IndexCoinsWidgetReceiver", false) ? WidgetType.INDEX_COINS : WidgetType.COMPACT;
      // Resolves the widget id, null when the id is not known to the manager
      Object result;
      // The id is checked a second time, through WidgetManagerWrapper. Any Throwable, including
      // the IllegalArgumentException thrown here, is stored as a FailureResult instead of escaping
      // onCreate.
      try {
         if (new WidgetManagerWrapper(this).appWidgetManager.getAppWidgetInfo(widgetId) == null) {
            throw new IllegalArgumentException("Invalid AppWidget ID.");
         }
         result = new WidgetId(widgetId);
      } catch (Throwable e) {
         result = new FailureResult(e);
      }
      // A FailureResult becomes null, so WidgetConfigBlock may receive a null resolvedId alongside
      // the raw widgetId and the derived widgetType.
      WidgetId resolvedId = (WidgetId) (result instanceof FailureResult ? null : result);
      // Launched in lifecycleScope, so the block is cancelled if the activity is destroyed before
      // it finishes.
      CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(this), null, null, new WidgetConfigBlock(resolvedId, this, widgetType, widgetId, null), 3);
   }

   @Override
   public final void onDestroy() {
      // super.onDestroy runs first, then the saved-state extras are cleared when a saved-state
      // holder exists; componentManager() builds a holder if none was created before.
      super.onDestroy();
      SavedStateHolder savedState = this.componentManager().savedStateHolder;
      if (savedState != null) {
         savedState.extras = null;
      }
   }

   public final ActivityComponentHolder componentManager() {
      // Double-checked locking: the second check inside the lock stops two threads that both saw
      // null from each creating a holder.
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
            if (this.componentManager == null) {
               this.componentManager = new ActivityComponentHolder(this);
            }
         }
      }
      return this.componentManager;
   }

   public final void onCreateInjected(Bundle bundle) {
      super.onCreate(bundle);
      this.componentManager().initSavedState();
   }
}
