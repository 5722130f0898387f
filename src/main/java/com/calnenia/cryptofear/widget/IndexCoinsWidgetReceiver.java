/*
 * Widget receiver that adds only delegate(), overriding AbstractWidgetReceiver's version to return
 * an IndexCoinsWidgetDelegate.
 */
package com.calnenia.cryptofear.widget;

import unnamed.IndexCoinsWidgetDelegate;
import unnamed.WidgetDelegate;
import unnamed.AbstractWidgetReceiver;

public final class IndexCoinsWidgetReceiver extends AbstractWidgetReceiver {

    /**
     * Created once per receiver object, so every delegate() call returns it.
     */
    public final IndexCoinsWidgetDelegate indexCoinsDelegate = new IndexCoinsWidgetDelegate();

    @Override
    public final WidgetDelegate delegate() {
        return indexCoinsDelegate;
    }
}
