/*
 * Robolectric tests of SmsService's chat heads, driven the way the app drives them. A static
 * helper on AbstractSmsService or DashdowService queues a start-service intent, and play() takes
 * that intent and delivers it, then runs the main looper for two seconds. Tests then look up heads
 * by id in the service's dashdows map, touch a head's root view to click or drag it, and check
 * badge text, popup and trash state, saved position preferences and whether the service stopped
 * itself. Each helper call needs a play() before its effect can be checked.
 */
package com.dalnonix.dashdow.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnonix.dashdow.Head;
import com.dalnonix.dashdow.sms.R;
import com.dalnonix.dashdow.sms.plus.service.SmsService;
import com.dalnonix.dashdow.sms.prefs.SmsPreferences;
import com.dalnonix.dashdow.sms.service.AbstractSmsService;
import com.dalnonix.prefs.Preferences;
import com.dalnonix.sms.parcelable.ParcelableSmsConversation;
import com.dalnonix.sms.parcelable.ParcelableSmsConversation.ParcelableSms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SmsService service;

    /**
     * The same contact every time, with n messages m0 to m(n-1) at times 0 to n-1, so counts add
     * up across calls for one id.
     */
    private static ParcelableSmsConversation conv(int n) {
        ParcelableSmsConversation c = new ParcelableSmsConversation().setContactName("Ann").setContactPhoneNumber("555");
        for (int i = 0; i < n; i++)
            c.addMessage(new ParcelableSms().setMessage("m" + i).setTime(i));
        return c;
    }

    /** Plays the service intent the app last sent, as the phone would. */
    private void play() {
        // Takes the next queued start request; the component check fails the test if the intent is
        // aimed at another service.
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, SmsService.class), i.getComponent());
        // The first intent builds the service through create and startCommand so its lifecycle
        // runs; later ones reuse that instance so its dashdows map persists between calls.
        if (service == null)
            service = Robolectric.buildService(SmsService.class, i).create().startCommand(0, 1).get();
        else
            service.onStartCommand(i, 0, 1);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Head head(int id) {
        return (Head) service.dashdows.get(id);
    }

    private TextView badge(int id) {
        return (TextView) head(id).findViewById(R.id.badge);
    }

    /** Touches the head's window (the view given to the WindowManager) at raw x,y. */
    private static void touch(Head h, int action, int x, int y) {
        h.findViewById(R.id.image).getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Grabs the head by its centre and drags it to x,y, still held. */
    private static void drag(Head h, int x, int y) {
        // Starts at the centre so the press lands inside the head; the first 10 px move goes past
        // the 5 px that start a drag before the jump to x,y.
        int cx = h.position.x + h.widthMeasured / 2, cy = h.position.y + h.heightMeasured / 2;
        touch(h, ACTION_DOWN, cx, cy);
        touch(h, ACTION_MOVE, cx - 10, cy);
        touch(h, ACTION_MOVE, x, y);
        idle();
    }

    private static void click(Head h) {
        // Down and up at one point with no time between stay a click, one pixel inside the head's
        // top-left corner.
        touch(h, ACTION_DOWN, h.position.x + 1, h.position.y + 1);
        touch(h, ACTION_UP, h.position.x + 1, h.position.y + 1);
        idle();
    }

    /** The badge counts unread messages, clears when a click closes the popup, and stays hidden with the setting off; a click reopens the popup. */
    @Test
    public void badgeAndClick() {
        AbstractSmsService.show(app, SmsService.class, 7, conv(2));
        play();
        AbstractSmsService.show(app, SmsService.class, 7, conv(1));
        play();
        Head h = head(7);
        assertTrue(h.isShown() && h.popup.isShown());
        // Two shows for id 7 with 2 and then 1 messages give 3, so messages add up.
        assertEquals("3", badge(7).getText().toString());
        assertEquals(View.VISIBLE, badge(7).getVisibility());
        click(h);
        assertTrue(h.popup.isClosed());
        assertEquals(View.GONE, badge(7).getVisibility());
        click(h);
        assertTrue(h.popup.isShown());
        // With the badge setting off, even an update bringing a new message leaves the badge gone.
        new Preferences(app).save(SmsPreferences.PREF_BADGE, false);
        AbstractSmsService.update(app, SmsService.class, 7, conv(1));
        play();
        assertEquals(View.GONE, badge(7).getVisibility());
    }

    /** A drag shows the trash; released away it snaps to an edge and saves its place; over the trash it is destroyed and the service stops. */
    @Test
    public void dragSnapsOrTrashes() {
        AbstractSmsService.show(app, SmsService.class, 7, conv(1));
        play();
        Head h = head(7);
        drag(h, 100, 100);
        assertTrue(service.trash.isShown() && h.popup.isClosed());
        // Released at x 50, left of the centre, the head snaps left and hangs offset times its
        // width off screen; for example offset 0.25 and width 100 give -25.
        touch(h, ACTION_MOVE, 50, 100);
        touch(h, ACTION_UP, 50, 100);
        idle();
        assertTrue(service.trash.isClosed());
        assertEquals((int) -(h.offset * h.widthMeasured), h.position.x);
        Preferences prefs = new Preferences(app);
        assertEquals(h.position.x, prefs.getInt(SmsPreferences.PREF_X + 7, 1));
        assertEquals(h.position.y, prefs.getInt(SmsPreferences.PREF_Y + 7, -1));
        assertFalse(shadowOf(service).isStoppedBySelf());
        drag(h, 100, 100);
        // Centre of the trash from its position and measured size; releasing the head there
        // destroys it.
        int tx = service.trash.position.x + service.trash.widthMeasured / 2;
        int ty = service.trash.position.y + service.trash.heightMeasured / 2;
        touch(h, ACTION_MOVE, tx, ty);
        touch(h, ACTION_UP, tx, ty);
        idle();
        assertEquals(0, service.dashdows.size());
        assertTrue(h.isClosed() && shadowOf(service).isStoppedBySelf());
    }

    /** Every helper, by class and by package and name, reaches the dashdow of its id; an update for an unknown id builds nothing. */
    @Test
    public void helpersReachTheirDashdow() {
        String p = app.getPackageName(), n = SmsService.class.getName();
        DashdowService.create(app, SmsService.class, 1);
        play();
        DashdowService.create(app, p, n, 2);
        play();
        // create builds heads without showing them.
        assertTrue(head(1).isClosed() && head(2).isClosed());
        DashdowService.show(app, SmsService.class, 1);
        play();
        DashdowService.show(app, p, n, 3);
        play();
        // show for id 3, never created, builds and shows it; id 2 stays closed.
        assertTrue(head(1).isShown() && head(2).isClosed() && head(3).isShown());
        DashdowService.show(app, SmsService.class, 2, conv(1));
        play();
        DashdowService.show(app, p, n, 1, conv(2));
        play();
        assertTrue(head(2).isShown());
        DashdowService.update(app, SmsService.class, 1, conv(1));
        play();
        DashdowService.update(app, p, n, 2, conv(3));
        play();
        // An update for id 4, never created, builds nothing.
        DashdowService.update(app, SmsService.class, 4, conv(1));
        play();
        // Head 1 got 2 and then 1 messages, head 2 got 1 and then 3, giving 3 and 4.
        assertEquals("3", badge(1).getText().toString());
        assertEquals("4", badge(2).getText().toString());
        assertNull(service.dashdows.get(4));
        DashdowService.close(app, SmsService.class, 1, false);
        play();
        DashdowService.close(app, p, n, 2, true);
        play();
        // close with false keeps head 1 in the map, closed; with true head 2 is removed.
        assertTrue(head(1).isClosed() && head(3).isShown());
        assertNull(head(2));
        DashdowService.destroy(app, SmsService.class, 1);
        play();
        assertNull(head(1));
        // Head 3 still exists, so the service keeps running.
        assertFalse(shadowOf(service).isStoppedBySelf());
        Head three = head(3);
        // Removing the last head empties the map, detaches its window and stops the service.
        DashdowService.destory(app, p, n, 3);
        play();
        assertEquals(0, service.dashdows.size());
        assertFalse(three.isAttached());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
