package com.dalnonix.dashdow.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.dalnonix.dashdow.utils.Utils;

import java.util.ArrayList;

import org.apache.commons.math3.stat.regression.SimpleRegression;

/**
 * Base class for <i>dashdows</i>.
 * <p>
 * To change behavior of <i>dashdow</i> use <code>DashdowListener</code> to override
 * coresponding methods.
 * </p>
 */
public abstract class Dashdow {

    public static final String TAG = "Dashdow";

    /**
     * Pivot location is determined automatically. This mode works by default.
     */
    public static final int PIVOT_AUTO = 0;

    /**
     * Pivot location is determined manually and won't change while moving.
     */
    public static final int PIVOT_MANUAL = 1;

    /**
     * Default <code>View</code> id.
     */
    public static final int DEFAULT_ID = -1;

    /**
     * Default <code>View</code> width matches parent's width.
     */
    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Default <code>View</code> width matches content's width.
     */
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Default value for <code>widthMax</code> and <code>heightMax</code> that
     * matches screen size.
     */
    public static final int FIT_SCREEN = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Sentinel for widthMeasured and heightMeasured until size() has run. It is -1, the same value
     * as MATCH_PARENT and FIT_SCREEN, so don't compare it against those fields.
     */
    public static final int UNMEASURED = -1;

    /**
     * Dashdow is visible on screen.
     */
    public final int VISIBLE = 1;

    /**
     * Dashdow is hidden.
     */
    public final int INVISIBLE = 2;

    /**
     * Dashdow is about to be visible.
     */
    public final int TRANSLATING_TO_VISIBLE = 3;

    /**
     * Dashdow is about to be hidden.
     */
    public final int TRANSLATING_TO_INVISIBLE = 4;

    /**
     * touch() tests for this value with ==. Any other value, including 0, is used as the target
     * scale while pressed.
     */
    private final float NO_FEEDBACK = -1;

    /**
     * Target scale when a press ends. This is the same value show() animates to.
     */
    private final float SCALE_FULL = 1;

    private final float SCALE_NONE = 0;

    /**
     * Shared by the show, close and press-feedback scale animations. create() also enables
     * overshoot clamping, so the scale never passes its target.
     */
    private final float SPRING_SCALE_TENSION = 600;
    private final float SPRING_SCALE_FRICTION = 40;

    /**
     * Distance in pixels, on either axis from the down point, before a touch counts as a drag. For
     * example, 4 px of jitter stays a click and 5 px starts a move.
     */
    private final int DETECTOR = 5;

    /**
     * Dashdow service listener interface.
     */
    public static interface ServiceListener {

        /**
         * Called when Dashdow is destroying. Don't use Dashdow object while
         * executing this method.
         *
         * @param id identifier of <i>dashdow</i>
         * @see #destroy()
         */
        void onDestroy(int id);
    }

    /**
     * Identifies <i>dashdow</i> in service.
     */
    public int id = DEFAULT_ID;

    /**
     * Sets the width of <code>dashdow</code> window. By default
     * <code>WRAP_CONTENT</code>.
     */
    public int width = WRAP_CONTENT;

    /**
     * Sets the maximum width of <code>dashdow</code> window. By default
     * <code>FIT_SCREEN</code>.
     */
    public int widthMax = FIT_SCREEN;

    /**
     * Indicates width that will be used in calcilations.
     */
    public int widthMeasured = UNMEASURED;

    /**
     * Sets the height of <code>dashdow</code> window. By default
     * <code>WRAP_CONTENT</code>.
     */
    public int height = WRAP_CONTENT;

    /**
     * Sets the maximum height of <code>dashdow</code> window. By default
     * <code>FIT_SCREEN</code>.
     */
    public int heightMax = FIT_SCREEN;

    /**
     * Indicates height that will be used in calcilations.
     */
    public int heightMeasured = UNMEASURED;

    /**
     * Indicates current alpha (transparency) value of view.
     */
    public float alpha = 1;

    /**
     * Status of the dashdow.
     */
    protected int state;

    /**
     * Position of the <i>dashdow</i>.
     */
    public Point position = new Point();

    /**
     * Represents <i>dashdow</i> by sticking to left or right side of the
     * screen when position was changed.
     */
    public boolean snap;

    /**
     * Indicates how much of <i>dashdow</i>, as a fraction of its width, can
     * go offscreen when snapped.
     */
    public double offset;

    /**
     * Scale applied to the content while touched; <code>NO_FEEDBACK</code>
     * disables it.
     */
    public float feedback = NO_FEEDBACK;

    /**
     * Read into the window flags only when create() builds params. Later changes need
     * focusable(boolean) to reach the window.
     */
    public boolean focusable;

    /**
     * Adds dashdow to the window when shown.
     */
    public boolean attach;

    /**
     * Destroys dashdow when closed.
     */
    public boolean destroy;

    /**
     * Indicates if <i>dashdow </i> can be moved.
     */
    public boolean moveable;

    /**
     * Resizes the window to fit the soft keyboard.
     */
    public boolean keyboard = false;

    /**
     * Show dashdow over lockscreen and other system overlays.
     */
    public boolean lockscreen;

    /**
     * Lets the content be shifted partially off screen inside the window
     * when the position exceeds the screen bounds.
     */
    public boolean overflow;

    protected Context context;
    protected WindowManager windowManager;

    /**
     * Wrapper added to the window. Scaling, pivot and the overflow shift apply only to its first
     * child, never to the wrapper.
     */
    protected FrameLayout contentView;
    /**
     * Built once in create(), before onCreate. lockscreen and keyboard are read only at that
     * moment.
     */
    protected WindowManager.LayoutParams params;

    /**
     * Required. create() throws without it, and most methods use it without a null check.
     */
    public DashdowListener listener;

    public ServiceListener serviceListener;

    protected Touch touch;

    /**
     * Shared by show, close and press feedback. show(), close() and touch() drop all of its
     * listeners before adding their own.
     */
    protected Spring scaleSpring;

    /**
     * Drives x while snapping. Its listeners are dropped when a new snap or drag starts and on a
     * configuration change.
     */
    protected Spring snapSpring;

    protected SpringSystem springSystem = SpringSystem.create();

    /**
     * updateLayout() skips the window manager unless this is set, because updating a view that
     * isn't added to a window throws.
     */
    protected boolean attached;

    /**
     * Create new instance of {@link Dashdow}.
     *
     * @param context Context used to construct view and access to resources
     */
    public Dashdow(Context context) {
        scaleSpring = springSystem.createSpring();
        snapSpring = springSystem.createSpring();

        touch = new Touch();

        // Starting INVISIBLE lets the first show() pass its guard and makes close() a no-op.
        state = INVISIBLE;

        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Constructs window and layout for <i>dashdow</i>.
     *
     * @see {@link DashdowListener#onCreate(Dashdow)}
     */
    @SuppressLint("ClickableViewAccessibility")
    public void create() {
        if (null == listener)
            throw new RuntimeException("No listener has been set. Use Builder to set listener.");

        // Must exist before onCreate, because setContentView inflates into it.
        contentView = new FrameLayout(context);
        // Built before onCreate, so lockscreen, keyboard or focusable set inside onCreate do not
        // reach the window.
        params = getLayoutParams();
        listener.onCreate(this);

        // Everything after this reads getChildAt(0), so onCreate must add at least one view.
        if (contentView.getChildCount() == 0)
            throw new RuntimeException("No view has been set. Use onCreate to set view.");

        setAlpha(alpha);

        // Fills widthMeasured and heightMeasured before any pivot or move math. Nothing is
        // attached yet, so no window update happens.
        size();

        scaleSpring.setSpringConfig(new SpringConfig(SPRING_SCALE_TENSION, SPRING_SCALE_FRICTION));
        // With clamping, the spring rests exactly at its end value. The SCALE_FULL and SCALE_NONE
        // checks in show() and close() rely on that.
        scaleSpring.setOvershootClampingEnabled(true);

        //Logic of all touch events
        contentView.setOnTouchListener(new View.OnTouchListener() {
            // Captured at ACTION_DOWN and kept for the whole gesture until UP or CANCEL.
            private boolean acceptingText;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches during the show or close animation are ignored entirely, press feedback
                // included.
                if (state == VISIBLE) {
                    touch(event);

                    // These use lastX and lastY from before this event. On the first MOVE both
                    // equal the down point, so drag detection lags by one event.
                    int deltaX = touch.lastX - touch.firstX;
                    int deltaY = touch.lastY - touch.firstY;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            InputMethodManager imm = (InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            acceptingText = imm.isAcceptingText();
                            // A non-focusable dashdow with keyboard set ignores the whole gesture
                            // while the input method accepts text.
                            if (!focusable && keyboard && acceptingText)
                                break;

                            touch.start = System.currentTimeMillis();

                            touch.lastX = (int) event.getRawX();
                            touch.lastY = (int) event.getRawY();

                            touch.firstX = touch.lastX;
                            touch.firstY = touch.lastY;

                            // Offset of the finger from the dashdow's top-left corner, which keeps
                            // the grab point under the finger. For example, a dashdow at x=100
                            // touched at 130 gives diffX 30; moving the finger to 200 puts the
                            // dashdow at 170.
                            touch.diffX = (int) event.getRawX() - position.x;
                            touch.diffY = (int) event.getRawY() - position.y;

                            // Each gesture predicts its fling only from its own samples.
                            touch.clearHistory();
                            break;

                        case MotionEvent.ACTION_UP:
                            if (!focusable && keyboard && acceptingText)
                                break;

                            acceptingText = false;

                            touch.end = System.currentTimeMillis();

                            if (touch.moving) {
                                moveEnd();
                            } else {
                                // A press held over 1000 ms without dragging is a long click.
                                // Exactly 1000 ms still counts as a click.
                                if ((touch.end - touch.start) > 1000) {
                                    longClick();
                                } else {
                                    click();
                                }
                            }

                            touch.moving = false;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (!focusable && keyboard && acceptingText)
                                break;

                            touch.lastX = (int) event.getRawX();
                            touch.lastY = (int) event.getRawY();

                            // Once moving, the gesture stays a drag even if the finger returns
                            // within DETECTOR.
                            if (touch.moving || Math.abs(deltaX) >= DETECTOR || Math.abs(deltaY) >= DETECTOR) {
                                //When starting moving perform additional setup
                                if (!touch.moving)
                                    moveStart();

                                touch.moving = true;

                                // With several pointers, position and history are not updated, but
                                // the window is still re-laid out.
                                if (event.getPointerCount() == 1) {
                                    int x = (int) event.getRawX() - touch.diffX;
                                    int y = (int) event.getRawY() - touch.diffY;

                                    moveTouch(x, y);
                                    touch.addHistory(x, y);
                                }

                                // position and history update regardless. moveable only decides
                                // whether the window follows.
                                if (moveable)
                                    move();
                            }
                            break;

                        // Delivered only because getLayoutParams sets FLAG_WATCH_OUTSIDE_TOUCH.
                        case MotionEvent.ACTION_OUTSIDE:
                            outsideClick();
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            acceptingText = false;
                            break;
                    }
                }

                // Nothing is consumed here. This listener sees only events that no child view has
                // taken.
                return false;
            }
        });
    }

    /**
     * Calculate all size parameters of <i>dashdow</i>. Called only for
     * internal use.
     *
     * @see #width
     * @see #widthMax
     * @see #widthMeasured
     * @see #height
     * @see #heightMax
     * @see #heightMeasured
     */
    public void size() {
        // FIT_SCREEN falls back to the display size.
        int wm = (widthMax == FIT_SCREEN) ? Utils.getDisplayWidth(context) :
                widthMax;
        int hm = (heightMax == FIT_SCREEN) ? Utils.getDisplayHeight(context) :
                heightMax;

        // WRAP_CONTENT and MATCH_PARENT both start from the maximum and differ only in spec mode.
        // With a 1080 px display, WRAP gives AT_MOST 1080 and MATCH gives EXACTLY 1080. An
        // explicit width of 300 gives EXACTLY 300, ignoring widthMax.
        int widthSize = (width == WRAP_CONTENT || width == MATCH_PARENT) ? wm :
                width;
        int heightSize = (height == WRAP_CONTENT || height == MATCH_PARENT) ?
                hm : height;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(widthSize,
                (width == WRAP_CONTENT) ? View.MeasureSpec.AT_MOST :
                        View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize,
                (height == WRAP_CONTENT) ? View.MeasureSpec.AT_MOST
                        : View.MeasureSpec.EXACTLY);

        contentView.measure(widthSpec, heightSpec);

        int cwm = contentView.getMeasuredWidth();
        int chm = contentView.getMeasuredHeight();

        // Returning true leaves params and the measured fields untouched; on the first call they
        // stay UNMEASURED.
        if (!listener.onSize(this, cwm, chm)) {
            params.width = contentView.getMeasuredWidth();
            params.height = contentView.getMeasuredHeight();

            // move, pivot, snap, isLeft and isRight all compute from these fields.
            widthMeasured = params.width;
            heightMeasured = params.height;

            updateLayout();
        }
    }

    /**
     * Sets <code>dashdow</code> focusable and updates window layout.
     */
    public void focusable(boolean focusable) {
        this.focusable = focusable;

        if (focusable) {
            // Sets or clears explicitly, so repeated calls give the same flags.
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        updateLayout();
    }

    /**
     * Update layout in window manager.
     */
    public void updateLayout() {
        if (attached)
            windowManager.updateViewLayout(contentView, params);
    }

    /**
     * Adds <code>dashdow</code> to window that won't dissapear on the screen
     * (until detached). <code>Dashdow</code> will be invisible at start.<br/>
     *
     * @see #detach()
     */
    public void attach() {
        if (!listener.onAttach(this)) {
            // Added hidden, so the window exists without content until show() makes it visible.
            contentView.setVisibility(View.GONE);
            windowManager.addView(contentView, params);
            attached = true;
        }
    }

    /**
     * Detaching <code>dashdow</code> from screen.
     *
     * @see #attach()
     */
    public void detach() {
        // After destroy() contentView is null, which short-circuits this before the null listener
        // is used.
        if ((contentView != null) && !listener.onDetach(this)) {
            contentView.setVisibility(View.GONE);
            windowManager.removeView(contentView);
            attached = false;
        }
    }

    /**
     * Start <code>Dashdow</code> by adjusting window parameters, calculating
     * size and moving into proper position. Automatically attaches
     * <code>dashdow</code> to window if needed.
     */
    public void show() {
        // Also passes while closing. Replacing the close listener below then reverses the
        // animation toward full scale.
        if ((contentView != null) && !isShown() && !isShowing()) {
            if (!attached && attach)
                attach();

            if (!listener.onShow(this)) {
                // Size and position are final before the content becomes visible. pivot() then
                // uses the clamped position.
                size();
                move();

                contentView.setVisibility(View.VISIBLE);
                pivot();

                // Without this, a pending close listener could hide the view when it comes to
                // rest.
                scaleSpring.removeAllListeners();
                scaleSpring.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        // The state changes on the first spring frame, not when show() is called.
                        state = TRANSLATING_TO_VISIBLE;

                        View view = contentView.getChildAt(0);
                        float val = (float) spring.getCurrentValue();

                        view.setScaleX(val);
                        view.setScaleY(val);
                    }

                    @Override
                    public void onSpringAtRest(Spring spring) {
                        // Only a rest at full scale finishes showing.
                        if (spring.getCurrentValue() == SCALE_FULL) {
                            state = VISIBLE;

                            showed();
                        }
                    }
                });

                // The spring starts at 0 on first use, so the first show grows from nothing.
                scaleSpring.setEndValue(SCALE_FULL);
            }
        }
    }

    /**
     * Close <code>Dashdow</code> and detach from screen.
     */
    public void close() {
        // Also passes while showing, which reverses that animation.
        if ((contentView != null) && !isClosed() && !isClosing() && !listener.onClose(this)) {
            pivot();

            scaleSpring.removeAllListeners();
            scaleSpring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    state = TRANSLATING_TO_INVISIBLE;

                    View view = contentView.getChildAt(0);
                    float val = (float) spring.getCurrentValue();

                    view.setScaleX(val);
                    view.setScaleY(val);
                }

                @Override
                public void onSpringAtRest(Spring spring) {
                    if (spring.getCurrentValue() == SCALE_NONE) {
                        state = INVISIBLE;

                        // The view is hidden but stays in the window unless closed() detaches it.
                        contentView.setVisibility(View.GONE);

                        closed();
                    }
                }
            });
            scaleSpring.setEndValue(SCALE_NONE);
        }
    }

    /**
     * Passes data to the listener to update <code>Dashdow</code>.
     *
     * @param data parcelable data bundle that will be used to update <i>dashdow</i>
     */
    public void update(Parcelable data) {
        // The listener's return value is ignored.
        listener.onUpdate(this, data);
    }

    /**
     * Scales the content while it is pressed, if <code>feedback</code> is set.
     *
     * @param event touch event delivered to <i>dashdow</i>
     */
    public void touch(MotionEvent event) {
        if (listener.onTouch(this, event) || feedback == NO_FEEDBACK)
            return;

        View view = contentView.getChildAt(0);

        scaleSpring.removeAllListeners();
        scaleSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                View view = contentView.getChildAt(0);
                float val = (float) spring.getCurrentValue();

                view.setScaleX(val);
                view.setScaleY(val);
            }
        });

        // Only DOWN and UP change the target; MOVE and CANCEL leave the scale where it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Integer division: a width of 101 gives pivot 50.
                view.setPivotX(widthMeasured / 2);
                view.setPivotY(heightMeasured / 2);

                // Shares scaleSpring with show and close. Touches only arrive while VISIBLE, so
                // the two never overlap.
                scaleSpring.setEndValue(feedback);
                break;

            case MotionEvent.ACTION_UP:
                view.setPivotX(widthMeasured / 2);
                view.setPivotY(heightMeasured / 2);

                scaleSpring.setEndValue(SCALE_FULL);
                break;
        }
    }

    public static class TouchHistory {
        //position of touch axes
        public int x, y;

        //time of action
        public long time;
    }

    /**
     * Per-gesture state. History holds dashdow positions, not raw finger positions.
     */
    public static class Touch {
        //Undefinied value for parameter or return value.
        public static final int UNDEFINIED = Integer.MIN_VALUE;

        //Minimal velocity (pixels/s) at which regression is used
        public static final float VELOCITY_REGRESSION = 1750;

        //Directions of movement for touch history
        public static final int DIRECTION_LEFT = 0;
        public static final int DIRECTION_RIGHT = 1;

        //Initial position of the touch
        public int firstX;
        public int firstY;

        //The last position of the touch
        public int lastX;
        public int lastY = UNDEFINIED;

        //Previous positions of the touch
        public ArrayList<TouchHistory> history = new ArrayList<TouchHistory>();

        //Set when dashdow is moving
        public boolean moving;

        //Start and end of the touch
        public long start;
        public long end;

        //Difference between initial touch position and position of dashdow
        public int diffX;
        public int diffY;

        //Regression vector for snap effect
        public SimpleRegression regression;

        /**
         * Adds new position of dashdow and time to history.
         *
         * @param x position of the touch on X axes
         * @param y position of the touch on Y axes
         */
        public void addHistory(int x, int y) {
            // Keeps only the newest 3 samples, so velocity, direction and regression describe the
            // end of the drag.
            if (history.size() >= 3)
                history.remove(0);

            TouchHistory touch = new TouchHistory();

            touch.x = x;
            touch.y = y;
            touch.time = System.currentTimeMillis();

            history.add(touch);
        }

        /**
         * Clear all history and regression.
         */
        public void clearHistory() {
            regression = null;
            history.clear();
        }

        /**
         * Calculates linear regression from touch history.
         */
        public void calculateRegression() {
            if (!history.isEmpty()) {
                // y is regressed on x. With no samples, regression stays as it was.
                regression = new SimpleRegression();

                for (TouchHistory touch : history)
                    regression.addData(touch.x, touch.y);
            }
        }

        /**
         * Predicts Y coordinate for given X using the regression.
         *
         * @param x position in x coordinate
         * @return predicted y coordinate or <code>UNDEFINIED</code>
         */
        public int calculateY(int x) {
            // The prediction is truncated toward zero.
            return (regression == null) ? UNDEFINIED : (int) regression.predict(x);
        }

        /**
         * Calculates horizontal direction of movement from touch history.
         *
         * @return <code>DIRECTION_LEFT</code>, <code>DIRECTION_RIGHT</code> or
         * <code>UNDEFINIED</code> if history is empty
         */
        public int calculateDirection() {
            // Compares the oldest and newest x. Equal x counts as right.
            return history.isEmpty() ? UNDEFINIED :
                    (history.get(0).x > (history.get(history.size() - 1)).x) ?
                            DIRECTION_LEFT : DIRECTION_RIGHT;
        }

        /**
         * Calculates velocity  of movement from touch history.
         *
         * @return velocity of movement in pixels/s
         */
        public float calculateVelocity() {
            //Definition of velocity
            float v = UNDEFINIED;

            // Needs at least two samples. Otherwise it returns UNDEFINIED, which is below the
            // regression threshold.
            if (!history.isEmpty() && (history.size() != 1)) {
                float dx = history.get(history.size() - 1).x - history.get(0).x;
                float dy = history.get(history.size() - 1).y - history.get(0).y;
                // Samples from the same millisecond make dt 0. Movement then gives Infinity (fast)
                // and no movement gives NaN (slow).
                float dt = (history.get(history.size() - 1).time - history.get(0).time) / 1000f;

                //Resulting distance between histories
                double distance = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

                // Example: (100,200) at 0 ms to (400,600) at 200 ms gives dx 300, dy 400, distance
                // 500, dt 0.2 s and 2500 px/s, which exceeds 1750.
                v = Math.abs((float) distance / dt);
            }

            return v;
        }

        /**
         * Check if last touch was fast enough to use regression or medium value will
         * fit better.
         *
         * @return <code>true</code> for fast, <code>false</code> for slow
         */
        public boolean isRegressionNeeded() {
            return (calculateVelocity() > VELOCITY_REGRESSION);
        }
    }

    //GETTERS AND SETTERS

    /**
     * Returns <code>View</code> by id.
     *
     * @param id The id to search for.
     * @return The <code>View</code> matching the id or <code>null</code>.
     */
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Sets content view for <code>dashdow</code> using layout XML resource.
     *
     * @param resource XML resource representing <code>View</code>
     */
    public void setContentView(int resource) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout as a child of the wrapper. Only the first child is scaled and
        // shifted.
        inflater.inflate(resource, contentView, true);
    }

    /**
     * Returns <code>Context</code> for this instance of <i>dashdow</i>.
     *
     * @return context for this <code>dashdow</code>
     */
    public Context getContext() {
        return context;
    }

    /**
     * Returns <code>Resources</code> for this instance of <i>dashdow</i>.
     *
     * @return a resource class to work with in <code>dashdow</code>
     */
    public Resources getResources() {
        return context.getResources();
    }

    /**
     * Indicates if <code>dashdow</code> is attached to window.
     *
     * @return is <code>dashdow</code> was attached to window
     */
    public boolean isAttached() {
        return attached;
    }

    /**
     * Indicates that <code>dashdow</code> hasn't been attached to window.
     *
     * @return <code>true</code> is <code>dashdow</code> was not been attached to window
     */
    public boolean isDetached() {
        return !attached;
    }

    /**
     * Indicates if <code>dashdow</code> is shown on screen.
     *
     * @return <code>true</code> if <code>dashdow</code> is shown
     */
    public boolean isShown() {
        return (state == VISIBLE);
    }

    /**
     * Indicates that <code>dashdow</code> is going to be showed.
     *
     * @return <code>true</code> if <code>dashdow</code> is showing
     */
    public boolean isShowing() {
        return (state == TRANSLATING_TO_VISIBLE);
    }

    /**
     * Indicates if <code>dashdow</code> is closed and hidden from screen.
     *
     * @return <code>true</code> if <code>dashdow</code> is closed
     */
    public boolean isClosed() {
        return (state == INVISIBLE);
    }

    /**
     * Indicates that <code>dashdow</code> is going to be closed.
     *
     * @return <code>true</code> if <code>dashdow</code> is closing
     */
    public boolean isClosing() {
        return (state == TRANSLATING_TO_INVISIBLE);
    }

    /**
     * Checks if <code>dashdow</code> is located on the left side of the screen.
     *
     * @return <code>true</code> is <code>dashdow</code> is located on left
     * side of the screen
     */
    public boolean isLeft() {
        // Compares the horizontal center with the screen center. isRight() is its exact
        // complement.
        return (position.x + (widthMeasured / 2)) <= Utils.getCenterX(context);
    }

    /**
     * Checks if <code>dashdow</code> is located on the right side of the
     * screen.
     *
     * @return <code>true</code> if <code>dashdow</code> is located on right
     * side of the screen
     */
    public boolean isRight() {
        return (position.x + (widthMeasured / 2)) > Utils.getCenterX(context);
    }

    /**
     * Set <code>dashdow</code> position.
     * <p>
     * If <code>dashdow</code> is currently attached, window manager will be
     * updated with new layout.
     * </p>
     *
     * @param x x position of <code>dashdow</code>
     * @param y y position of <code>dashdow</code>
     */
    public void setPosition(int x, int y) {
        position.x = x;
        position.y = y;

        move();
    }

    /**
     * Sets width of <i>dashdow</i> and recalculates size.
     *
     * @param width width of <i>dashdow</i>
     */
    public void setWidth(int width) {
        this.width = width;
        // contentView must already exist, because size() measures it.
        size();
    }

    /**
     * Sets height of <i>dashdow</i> and recalculates size.
     *
     * @param height height of <i>dashdow</i>
     */
    public void setHeight(int height) {
        this.height = height;
        size();
    }

    /**
     * Sets maximum width of <code>dashdow</code> and recalculates size.
     *
     * @param widthMax maximum width of <i>dashdow</i>
     */
    public void setWidthMax(int widthMax) {
        this.widthMax = widthMax;
        size();
    }

    /**
     * Sets maximum height of <code>dashdow</code> and recalculates size.
     *
     * @param heightMax maximum height of <i>dashdow</i>
     */
    public void setHeightMax(int heightMax) {
        this.heightMax = heightMax;
        size();
    }

    /**
     * Sets alpha (opacity) value of <i>dashdow</i> view.
     *
     * @param alpha alpha value of <i>dashdow</i>
     * @see {@link View#setAlpha(float)}
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        contentView.setAlpha(alpha);
    }

    /**
     * Called when user started to move <i>dashdow</i>.
     * <p>
     * Unless <code>DashdowListener#onMoveStart(Dashdow)</code> returns
     * <code>true</code>, all listeners of the snap spring are removed.
     * </p>
     */
    protected void moveStart() {
        if (listener.onMoveStart(this))
            return;

        // Stops an in-flight snap from overwriting position during the new drag.
        snapSpring.removeAllListeners();
    }

    /**
     * Set <i>dashdow</i> position when touching it.
     *
     * @param x the position of <i>dashdow</i> in X camera axes
     * @param y the position of <i>dashdow</i> in Y camera axes
     */
    protected void moveTouch(int x, int y) {
        position.x = x;
        position.y = y;
    }

    /**
     * Applies current position to window layout parameters, keeping the
     * window inside the screen.
     */
    public void move() {
        // Returning true skips clamping and the window update entirely.
        if (listener.onMove(this, position.x, position.y))
            return;

        View view = contentView.getChildAt(0);

        // The window stays clamped while the child is shifted by the overshoot. With a 1080 px
        // display and width 200, x=950 gives params.x 880 and child x 70; x=-50 gives params.x 0
        // and child x -50.
        if (overflow) {
            if (position.x < 0) {
                view.setX(position.x);
            } else if (position.x > (Utils.getDisplayWidth(context) - widthMeasured)) {
                view.setX(position.x - (Utils.getDisplayWidth(context) - widthMeasured));
            } else {
                view.setX(0);
            }
        }

        // Clamped to [0, display - measured]. Content wider than the display makes the upper bound
        // negative, and min wins.
        params.x = Math.min(Math.max(position.x, 0), Utils.getDisplayWidth(context) - widthMeasured);
        params.y = Math.min(Math.max(position.y, 0), Utils.getDisplayHeight(context) - heightMeasured);

        // Only y is written back. x stays unclamped because overflow and snap offsets need
        // positions beyond the screen.
        position.y = params.y;

        updateLayout();
    }

    /**
     * Called when user released <i>dashdow</i> with snap set true.
     * <p>
     * Animates <i>dashdow</i> horizontally to the nearest side of the screen,
     * or to the side of a fast fling. On spring update x position is set
     * (and y predicted by regression for fast movement) and {@link #move()}
     * is called; at rest {@link #snapEnd()} is called.
     * </p>
     *
     * @see #snapSpring
     * @see #snapEnd()
     * @see #move()
     */
    public void snap() {
        // Fitted once at release from the last three samples.
        touch.calculateRegression();

        snapSpring.removeAllListeners();
        snapSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                position.x = (int) spring.getCurrentValue();

                if (touch.isRegressionNeeded()) {
                    int v = touch.calculateY(position.x);

                    // A fast fling also carries y along the fitted line.
                    position.y = (v != Touch.UNDEFINIED) ? v : position.y;
                }

                move();
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                snapEnd();
            }
        });
        // Starts from the current x so the animation doesn't jump.
        snapSpring.setCurrentValue(position.x);

        // offset is a fraction of the width. For example, width 200 and offset 0.25 give left -50
        // and right display-150.
        double leftSide = (0 - (offset * widthMeasured));
        double rightSide = (Utils.getDisplayWidth(context) - widthMeasured
                + (offset * widthMeasured));
        // Nearest side by center. A center exactly at the middle goes right.
        double endValue = ((position.x + (widthMeasured / 2)) < (Utils.getDisplayWidth(context) / 2)) ?
                leftSide : rightSide;

        // A fast fling overrides the nearest side with its direction.
        if (touch.isRegressionNeeded() &&
                (touch.calculateDirection() != Touch.UNDEFINIED)) {
            endValue = (touch.calculateDirection() == Touch.DIRECTION_LEFT) ?
                    leftSide : rightSide;
        }

        snapSpring.setEndValue(endValue);
    }


    /**
     * Called when <code>snapSpring</code> at rest. Has no effect.
     */
    public void snapEnd() {
        if (listener.onSnapEnd(this))
            return;
    }

    /**
     * Called when <i>dashdow</i> is not intended to use anymore. Releases
     * springs, listeners, views and context.
     */
    public void destroy() {
        if (!listener.onDestroy(this)) {
            // Notified before any field is cleared.
            if (serviceListener != null)
                serviceListener.onDestroy(id);

            // This does not remove the window. closed() detaches first only when attach is set.
            // Afterwards almost every method throws.
            scaleSpring.removeAllListeners();
            scaleSpring = null;

            snapSpring.removeAllListeners();
            snapSpring = null;

            springSystem = null;

            listener = null;
            serviceListener = null;

            contentView.setOnTouchListener(null);
            contentView.destroyDrawingCache();
            contentView = null;

            params = null;
            windowManager = null;
            context = null;
        }
    }

    /**
     * Called when <code>dashdow</code> is about to change it's state from
     * VISIBLE or INVISIBLE. Provides unified pivot location method for
     * <i>dashdow</i>.
     */
    public void pivot() {
        View view = contentView.getChildAt(0);

        //Find center of the <i>dashdow</i> X
        if ((position.x > 0) && (position.x < (Utils.getDisplayWidth(context) - widthMeasured))) {
            view.setPivotX(widthMeasured / 2);
        } else {
            view.setPivotX(((position.x + (widthMeasured / 2)) < (Utils.getDisplayWidth(context) / 2)) ? 0 : widthMeasured);
        }

        // Same for Y
        if ((position.y > 0) && (position.y < (Utils.getDisplayHeight(context) - heightMeasured))) {
            view.setPivotY(heightMeasured / 2);
        } else {
            view.setPivotY(((position.y + (heightMeasured / 2)) < (Utils.getDisplayHeight(context) / 2)) ? 0 : heightMeasured);
        }
    }

    /**
     * Internal method related to configuration change.
     *
     * @param newConfig the new device configuration
     */
    public void configChanged(Configuration newConfig) {
        // An in-flight snap would otherwise keep using the old screen width.
        snapSpring.removeAllListeners();

        // FIT_SCREEN maximums change with the display.
        size();

        if (snap) {
            // The side is judged from the old position with the new measured width.
            if (isLeft()) {
                position.x = (int) (-widthMeasured * offset);
            } else if (isRight()) {
                // Width comes from the configuration: 411 dp at density 2.625 is 1078.875 px,
                // truncated after subtracting the width.
                position.x = (int) (newConfig.screenWidthDp * getResources().getDisplayMetrics().density
                        - widthMeasured + (widthMeasured * offset));
            }
        }

        move();
    }

    /**
     * Called when showing animation finished.
     */
    protected void moveEnd() {
        // Snaps on release only when snap is set and the listener doesn't veto.
        if (!listener.onMoveEnd(this) && snap)
            snap();
    }

    /**
     * The default click handlers only forward to the listener.
     */
    protected void click() {
        if (listener.onClick(this))
            return;
    }

    protected void longClick() {
        if (listener.onLongClick(this))
            return;
    }

    protected void outsideClick() {
        if (listener.onOutsideClick(this))
            return;
    }

    /**
     * Called when showing animation finished.
     */
    protected void showed() {
        if (!listener.onShowed(this)) {
            // Press feedback later returns the spring to 1. If this listener were kept, that rest
            // would run showed() again.
            scaleSpring.removeAllListeners();

            // The first snap after showing settles the dashdow against an edge.
            if (snap)
                snap();
        }
    }

    /**
     * Called when closing animation finished. Detaches and destroys
     * <i>dashdow</i> if requested.
     */
    protected void closed() {
        if (!listener.onClosed(this)) {
            scaleSpring.removeAllListeners();

            // Mirrors show(), which attaches automatically only when attach is set.
            if (attach)
                detach();

            // Runs after detach, since destroy() does not remove the window.
            if (destroy)
                destroy();
        }
    }

    /**
     * Builds window layout parameters for <i>dashdow</i>.
     */
    private WindowManager.LayoutParams getLayoutParams() {
        // The WRAP_CONTENT sizes are replaced by size(). FLAG_NOT_TOUCH_MODAL passes outside
        // touches to windows behind. FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                lockscreen ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR :
                        WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // XOR clears the flag here only because it was set just above.
        if (focusable)
            params.flags ^= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // params.x and params.y count from the top-start corner, matching position.
        params.gravity = Gravity.TOP | Gravity.START;

        if (keyboard)
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        return params;
    }

}
