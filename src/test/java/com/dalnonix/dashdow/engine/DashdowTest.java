package com.dalnonix.dashdow.engine;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnonix.dashdow.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static android.view.MotionEvent.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dalnonix.dashdow.engine")
public class DashdowTest {

    private final StringBuilder log = new StringBuilder();
    private final int W = Utils.getDisplayWidth(RuntimeEnvironment.getApplication());
    private final int H = Utils.getDisplayHeight(RuntimeEnvironment.getApplication());
    private Dashdow d;

    /** A dashdow whose content is one 50x40 view, logging clicks (c), long clicks (l), drag start (s) and end (e), snap ends (n) and scale frames (x). */
    private void make(int width, int height) {
        d = new Dashdow(RuntimeEnvironment.getApplication()) {};
        d.listener = new DashdowListener() {
            public void onCreate(Dashdow x) {
                x.contentView.addView(new View(x.getContext()) {
                    public void setScaleX(float scale) { log.append('x'); super.setScaleX(scale); }
                }, new FrameLayout.LayoutParams(50, 40));
            }
            public boolean onSnapEnd(Dashdow x) { log.append('n'); return false; }
            public boolean onClick(Dashdow x) { log.append('c'); return false; }
            public boolean onLongClick(Dashdow x) { log.append('l'); return false; }
            public boolean onMoveStart(Dashdow x) { log.append('s'); return false; }
            public boolean onMoveEnd(Dashdow x) { log.append('e'); return false; }
        };
        d.width = width;
        d.height = height;
        d.create();
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Touch events, each pair of ints an x,y; the time advances ms between events. */
    private void touch(int ms, int action, int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int a = i == 0 ? action : i == xy.length - 2 ? ACTION_UP : ACTION_MOVE;
            d.contentView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), a, xy[i], xy[i + 1], 0));
            idle(ms);
        }
    }

    /** Up to 1000 ms held is a click, longer a long click; 4 px of jitter stays a click, 5 px starts a drag. */
    @Test
    public void clickLongClickAndDrag() {
        make(Dashdow.WRAP_CONTENT, Dashdow.WRAP_CONTENT);
        d.show();
        idle(2000);
        touch(1000, ACTION_DOWN, 10, 10, 10, 10);
        touch(1001, ACTION_DOWN, 10, 10, 10, 10);
        touch(0, ACTION_DOWN, 10, 10, 14, 14, 14, 6, 14, 6);
        touch(0, ACTION_DOWN, 10, 10, 15, 10, 15, 10, 15, 10);
        assertEquals("clcse", log.toString().replace("x", ""));
    }

    /** With press feedback, a second press scales the content in as many frames as the first. */
    @Test
    public void pressFeedbackFramesDoNotPileUp() {
        make(100, 100);
        d.feedback = 0.9f;
        d.show();
        idle(2000);
        log.setLength(0);
        touch(500, ACTION_DOWN, 10, 10, 10, 10);
        String first = log.toString();
        log.setLength(0);
        touch(500, ACTION_DOWN, 10, 10, 10, 10);
        assertEquals(first, log.toString());
    }

    /** The side nearer the centre wins (the middle goes right); a fast fling's direction overrides it. */
    @Test
    public void snapSideAndFling() {
        make(100, 100);
        d.offset = 0.25;
        d.snap = true;
        d.show();
        idle(2000);
        d.setPosition(W / 2 - 51, 50);
        d.snap();
        idle(2000);
        assertEquals(-25, d.position.x);
        d.setPosition(W / 2 - 50, 50);
        d.snap();
        idle(2000);
        assertEquals(W - 75, d.position.x);
        for (int ms : new int[] {10, 1}) {
            touch(ms, ACTION_DOWN, W - 50, 100, W - 60, 100, W - 70, 100, W - 80, 100, W - 80, 100);
            idle(2000);
            assertEquals(ms == 10 ? W - 75 : -25, d.position.x);
        }
        assertEquals("nnnsensen", log.toString().replace("x", ""));
    }

    /** WRAP measures the content up to widthMax, MATCH takes widthMax (the screen by default), an explicit width ignores widthMax. */
    @Test
    public void size() {
        make(Dashdow.WRAP_CONTENT, Dashdow.MATCH_PARENT);
        assertEquals(50, d.widthMeasured);
        assertEquals(H, d.heightMeasured);
        d.setWidthMax(30);
        assertEquals(30, d.widthMeasured);
        d.setWidth(Dashdow.MATCH_PARENT);
        assertEquals(30, d.widthMeasured);
        d.setWidth(300);
        assertEquals(300, d.widthMeasured);
        d.setWidthMax(Dashdow.FIT_SCREEN);
        d.setWidth(Dashdow.MATCH_PARENT);
        assertEquals(W, d.widthMeasured);
    }

    /** move() keeps the window on screen, writes back only y, and with overflow shifts the content by the overshoot. */
    @Test
    public void moveClampsAndShifts() {
        make(100, 100);
        d.setPosition(-50, H);
        assertEquals(0, d.params.x);
        assertEquals(H - 100, d.params.y);
        assertEquals(-50, d.position.x);
        assertEquals(H - 100, d.position.y);
        View v = d.contentView.getChildAt(0);
        d.overflow = true;
        d.setPosition(-50, 0);
        assertEquals(-50, v.getX(), 0);
        d.setPosition(W - 70, 0);
        assertEquals(W - 100, d.params.x);
        assertEquals(30, v.getX(), 0);
        d.setPosition(10, 0);
        assertEquals(0, v.getX(), 0);
    }
}
