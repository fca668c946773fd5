package com.dalnonix.dashdow.engine;

/**
 * {@link DashdowListener} with callbacks for showing and closing a popup.
 */
public abstract class HeadListener extends DashdowListener {

    /**
     * Called when <i>head</i> is about to show a popup.
     * @return <code>true</code> to prevent popup from showing
     * @see {@link #onPopupClose(Dashdow)}
     */
    public boolean onPopupShow(Dashdow dashdow) {
        // Both defaults return false, so the popup shows and hides unless overridden.
        return false;
    }

    /**
     * Called when <i>head</i> popup is about to hide.
     * @return <code>true</code> to prevent popup from hiding
     * @see {@link #onPopupShow(Dashdow)}
     */
    public boolean onPopupClose(Dashdow dashdow) {
        return false;
    }

}
