package com.dalnonix.dashdow;

import android.content.Context;

import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.DashdowListener;
import com.dalnonix.dashdow.utils.Utils;

/**
 * <i>Dashdow</i> shown at the bottom centre of the screen while a head is dragged.
 */
public class Trash extends Dashdow {

    /**
     * Share of the trash's size, per axis, within which a head's centre is over the trash.
     */
    public float detector;

    private Trash(Context context) {
        super(context);
    }

    @Override
    public void show() {
        position.set(Utils.getCenterX(context) - widthMeasured / 2,
                Utils.getDisplayHeight(context) - heightMeasured);
        super.show();
    }

    /**
     * Whether the centre of the given <i>dashdow</i> is over the trash.
     */
    public boolean contains(Dashdow dashdow) {
        int dx = (dashdow.position.x + dashdow.widthMeasured / 2) - (position.x + widthMeasured / 2);
        int dy = (dashdow.position.y + dashdow.heightMeasured / 2) - (position.y + heightMeasured / 2);

        return (Math.abs(dx) <= detector * widthMeasured) && (Math.abs(dy) <= detector * heightMeasured);
    }

    public static class Builder {

        private final Trash trash;

        public Builder(Context context, DashdowListener listener) {
            trash = new Trash(context);
            trash.listener = listener;
        }

        public Builder setWidth(int width) {
            trash.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            trash.height = height;
            return this;
        }

        public Builder setLockscreen(boolean lockscreen) {
            trash.lockscreen = lockscreen;
            return this;
        }

        public Builder setDetector(float detector) {
            trash.detector = detector;
            return this;
        }

        public Trash build() {
            trash.attach = true;
            trash.create();
            return trash;
        }
    }

}
