/*
 * Widget receiver that adds only delegate(), overriding AbstractWidgetReceiver's version to return
 * a RingWidgetDelegate.
 */
package com.calnenia.cryptofear.widget;

import unnamed.RingWidgetDelegate;
import unnamed.WidgetDelegate;
import unnamed.AbstractWidgetReceiver;

public final class RingWidgetReceiver extends AbstractWidgetReceiver {

    /**
     * Created once per receiver, reused on each delegate() call.
     */
    public final RingWidgetDelegate ringDelegate = new RingWidgetDelegate();

    @Override
    public final WidgetDelegate delegate() {
        return ringDelegate;
    }
}
