package com.dalnonix.dashdow;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcelable;
import android.view.MotionEvent;

import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.HeadListener;

/**
 * Movable <i>dashdow</i> that opens its {@link Popup} on click and is destroyed when released
 * over the {@link Trash}.
 */
public class Head extends Dashdow {

    public Popup popup;
    public Trash trash;

    /**
     * Whether the popup was open when the current touch went down. On a phone a tap on the head
     * first closes the open popup by an outside touch, so the click must not reopen it.
     */
    private boolean open;

    private Head(Context context) {
        super(context);
    }

    /**
     * Passes data to the head's listener and to its popup's.
     */
    @Override
    public void update(Parcelable data) {
        super.update(data);
        popup.update(data);
    }

    @Override
    public void touch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            open = !popup.isClosed();

        super.touch(event);
    }

    /**
     * Opens the popup, or closes it when it is open.
     */
    @Override
    protected void click() {
        if (listener.onClick(this))
            return;

        if (open || !popup.isClosed()) {
            popup.close();
        } else {
            popup.show();
        }
        open = false;
    }

    @Override
    protected void moveStart() {
        super.moveStart();

        popup.close();
        trash.show();
    }

    /**
     * Closes and destroys the head when released over the trash, otherwise snaps.
     */
    @Override
    protected void moveEnd() {
        trash.close();

        if (trash.contains(this)) {
            destroy = true;
            close();
        } else {
            super.moveEnd();
        }
    }

    @Override
    public void close() {
        popup.close();
        super.close();
    }

    /**
     * Releases the popup together with the head.
     */
    @Override
    public void destroy() {
        if (popup.isAttached())
            popup.detach();
        popup.destroy();

        super.destroy();
    }

    public static class Builder {

        private final Head head;

        public Builder(Context context, HeadListener listener) {
            head = new Head(context);
            head.listener = listener;
        }

        public Builder setWidth(int width) {
            head.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            head.height = height;
            return this;
        }

        public Builder setPosition(Point position) {
            head.position.set(position.x, position.y);
            return this;
        }

        public Builder setLockscreen(boolean lockscreen) {
            head.lockscreen = lockscreen;
            return this;
        }

        public Builder setAlpha(float alpha) {
            head.alpha = alpha;
            return this;
        }

        public Builder setFeedback(float feedback) {
            head.feedback = feedback;
            return this;
        }

        public Builder setSnap(boolean snap) {
            head.snap = snap;
            return this;
        }

        public Builder setMoveable(boolean moveable) {
            head.moveable = moveable;
            return this;
        }

        /**
         * Lets the snapped head stay drawn partly off screen.
         */
        public Builder setOffset(double offset) {
            head.offset = offset;
            head.overflow = true;
            return this;
        }

        public Head build() {
            head.attach = true;
            head.create();
            return head;
        }
    }

}
