/*
 * Widget receiver whose only own member is delegate(), overriding AbstractWidgetReceiver's version
 * to return a GaugeDynamicsWidgetDelegate.
 */
package com.calnenia.cryptofear.widget;

import unnamed.GaugeDynamicsWidgetDelegate;
import unnamed.WidgetDelegate;
import unnamed.AbstractWidgetReceiver;

public final class GaugeDynamicsWidgetReceiver extends AbstractWidgetReceiver {

    /**
     * Built with the receiver; delegate() returns this one instance.
     */
    public final GaugeDynamicsWidgetDelegate gaugeDynamicsDelegate = new GaugeDynamicsWidgetDelegate();

    @Override
    public final WidgetDelegate delegate() {
        return gaugeDynamicsDelegate;
    }
}
