/*
 * Widget receiver that adds only delegate(), overriding AbstractWidgetReceiver's version to return
 * a BigNumberWidgetDelegate.
 */
package com.calnenia.cryptofear.widget;

import unnamed.BigNumberWidgetDelegate;
import unnamed.WidgetDelegate;
import unnamed.AbstractWidgetReceiver;

public final class BigNumberWidgetReceiver extends AbstractWidgetReceiver {

    /**
     * Created once per receiver object, so every delegate() call returns it.
     */
    public final BigNumberWidgetDelegate bigNumberDelegate = new BigNumberWidgetDelegate();

    @Override
    public final WidgetDelegate delegate() {
        return bigNumberDelegate;
    }
}
