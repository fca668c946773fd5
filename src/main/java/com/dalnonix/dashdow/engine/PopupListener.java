package com.dalnonix.dashdow.engine;

/**
 * {@link DashdowListener} of a popup opened by a head. Showing and closing the popup are
 * reported to the head's {@link HeadListener}.
 */
public abstract class PopupListener extends DashdowListener {

}
