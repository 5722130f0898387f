/*
 * Widget receiver that returns a DefaultWidgetDelegate from delegate() and also reports widget
 * enabling and disabling to analytics. In onEnabled and onDisabled it looks up the application's
 * entry point and takes a ProfileUpdater from its provider. It then sends an EnabledEvent or
 * DisabledEvent and sets the has_widgets profile attribute to true or false. onUpdate defers to
 * the base class before logging.
 */
package com.calnenia.cryptofear.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;

import io.appmetrica.analytics.profile.Attribute;

import unnamed.ProfileUpdater;
import unnamed.AppComponent;
import unnamed.DefaultWidgetDelegate;
import unnamed.DisabledEvent;
import unnamed.EnabledEvent;
import unnamed.EntryPointLookup;
import unnamed.WidgetDelegate;
import unnamed.AbstractWidgetReceiver;

public final class WidgetReceiver extends AbstractWidgetReceiver {

    // Entry point used to reach the application component from the receiver.
    public interface WidgetEntryPoint {
    }

    /**
     * Created once with the receiver; delegate() returns this same instance on every call.
     */
    public final DefaultWidgetDelegate widgetDelegate = new DefaultWidgetDelegate();

    @Override
    public final WidgetDelegate delegate() {
        return widgetDelegate;
    }

    @Override
    public void onDisabled(Context context) {
        Log.d("MYLOG", "onDisabled");
        WidgetReceiver.WidgetEntryPoint entryPoint = EntryPointLookup.fromApplication(context, WidgetReceiver.WidgetEntryPoint.class);
        // The entry point is implemented by the application component; read its provider directly.
        ProfileUpdater profileUpdater = ((AppComponent) entryPoint).profileUpdaterProvider.get();
        profileUpdater.reportEvent(DisabledEvent.INSTANCE);
        // Set false here and true in onEnabled, so the profile records whether this receiver's
        // widgets are in use.
        profileUpdater.updateProfile(Attribute.customBoolean("has_widgets").withValue(false));
    }

    @Override
    public void onEnabled(Context context) {
        Log.d("MYLOG", "onEnabled");
        WidgetReceiver.WidgetEntryPoint entryPoint = EntryPointLookup.fromApplication(context, WidgetReceiver.WidgetEntryPoint.class);
        // The entry point is implemented by the application component; read its provider directly.
        ProfileUpdater profileUpdater = ((AppComponent) entryPoint).profileUpdaterProvider.get();
        profileUpdater.reportEvent(EnabledEvent.INSTANCE);
        profileUpdater.updateProfile(Attribute.customBoolean("has_widgets").withValue(true));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Runs the base update first; without this call the override would only log.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d("MYLOG", "onUpdate: " + appWidgetIds);
    }
}
