package com.dalnonix.dashdow;

import android.content.Context;

import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.HeadListener;
import com.dalnonix.dashdow.engine.PopupListener;
import com.dalnonix.dashdow.utils.Utils;

/**
 * <i>Dashdow</i> opened next to its {@link Head}. Every real show and close is first offered to
 * the head's {@link HeadListener}.
 */
public class Popup extends Dashdow {

    public Head head;

    private Popup(Context context) {
        super(context);
    }

    /**
     * Same guard as {@link Dashdow#show()}, so the head's listener hears only real changes.
     */
    @Override
    public void show() {
        if ((contentView != null) && !isShown() && !isShowing()
                && !((HeadListener) head.listener).onPopupShow(head)) {
            place();
            super.show();
        }
    }

    @Override
    public void close() {
        if ((contentView != null) && !isClosed() && !isClosing()
                && !((HeadListener) head.listener).onPopupClose(head))
            super.close();
    }

    @Override
    protected void outsideClick() {
        if (!listener.onOutsideClick(this))
            close();
    }

    /**
     * Puts the popup below its head, or above it when there is no room below, horizontally
     * centred on the head and kept on screen.
     */
    private void place() {
        size();

        int x = head.position.x + head.widthMeasured / 2 - widthMeasured / 2;
        int y = head.position.y + head.heightMeasured;
        if (y + heightMeasured > Utils.getDisplayHeight(context))
            y = head.position.y - heightMeasured;

        position.x = Math.min(Math.max(x, 0), Utils.getDisplayWidth(context) - widthMeasured);
        position.y = Math.min(Math.max(y, 0), Utils.getDisplayHeight(context) - heightMeasured);
    }

    public static class Builder {

        private final Popup popup;

        public Builder(Context context, PopupListener listener) {
            popup = new Popup(context);
            popup.listener = listener;
        }

        public Builder setWidth(int width) {
            popup.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            popup.height = height;
            return this;
        }

        public Builder setLockscreen(boolean lockscreen) {
            popup.lockscreen = lockscreen;
            return this;
        }

        public Builder setAlpha(float alpha) {
            popup.alpha = alpha;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            popup.focusable = focusable;
            return this;
        }

        public Popup build() {
            popup.attach = true;
            popup.create();
            return popup;
        }
    }

}
