/*
 * Widget receiver that adds only delegate(), overriding AbstractWidgetReceiver's version to return
 * a GaugeWidgetDelegate.
 */
package com.calnenia.cryptofear.widget;

import unnamed.GaugeWidgetDelegate;
import unnamed.WidgetDelegate;
import unnamed.AbstractWidgetReceiver;

public final class GaugeWidgetReceiver extends AbstractWidgetReceiver {

    /**
     * Created once per receiver, reused on each delegate() call.
     */
    public final GaugeWidgetDelegate gaugeDelegate = new GaugeWidgetDelegate();

    @Override
    public final WidgetDelegate delegate() {
        return gaugeDelegate;
    }
}
