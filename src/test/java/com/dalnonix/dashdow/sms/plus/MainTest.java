/*
 * Drives the settings activity under Robolectric and checks four things: the tab strip and bar
 * colours, the four checkboxes writing their preference keys, the try entry, and the more entry.
 * The try test gets no running service from the click, because Robolectric only records service
 * starts. It therefore builds SmsService itself from the recorded intent, then reads the overlay
 * windows the service added.
 */
package com.dalnonix.dashdow.sms.plus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerTitleStrip;
import android.view.View;
import android.widget.TextView;

import com.dalnonix.dashdow.sms.plus.service.SmsService;
import com.dalnonix.messaging.Messages;
import com.dalnonix.view.SettingsCheckBoxView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set up in a field initialiser. JUnit makes a new test instance per test method, so every
     * test begins with its own freshly created, started and resumed activity.
     */
    private final Activity main = Robolectric.buildActivity(Main.class).setup().get();

    /** Job 1: two capitalised tabs, white on the theme colour, status bar in the dark theme colour. */
    @Test
    public void opensWithGeneralAndStyleTabs() {
        // The strip's background is expected to be a plain ColorDrawable, so its colour can be
        // read and compared with the theme colour.
        PagerTitleStrip strip = main.findViewById(R.id.title);
        assertEquals(app.getColor(R.color.theme), ((ColorDrawable) strip.getBackground()).getColor());
        String titles = "";
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView t = (TextView) strip.getChildAt(i);
            titles += "|" + t.getText();
            assertEquals(Color.WHITE, t.getCurrentTextColor());
        }
        // PagerTitleStrip keeps three text views: previous, current and next. On the first tab the
        // previous one is empty, so the loop builds "|" + "" + "|GENERAL" + "|STYLE".
        assertEquals("||GENERAL|STYLE", titles);
        assertEquals(app.getString(R.string.app_name), main.getActionBar().getTitle());
        assertEquals(app.getColor(R.color.theme_dark), main.getWindow().getStatusBarColor());
    }

    /** Job 2: each tap flips the default and saves it; a new screen shows the saved values. */
    @Test
    public void checkboxesSaveTheirKeys() {
        int[] ids = {R.id.active, R.id.autopopup, R.id.lockscreen, R.id.close_on_send};
        String[] keys = {"sms.ACTIVE", "head.popup.SHOW_POPUP_ON_DATA", "head.LOCKSCREEN", "head.CLOSE_ON_SEND"};
        for (int i = 0; i < 4; i++) {
            SettingsCheckBoxView box = main.findViewById(ids[i]);
            // Only the fourth box, at index 3, starts unchecked.
            assertEquals(i != 3, box.isChecked());
            box.performClick();
            // The fallback passed to getBoolean is the old default, so the check only passes if
            // the click really wrote a value. For index 0 the fallback is true and the expected
            // value is false; an unsaved click would still read true and fail.
            assertEquals(i == 3, prefs.getBoolean("com.dalnonix.dashdow." + keys[i], i != 3));
        }
        // A second activity is built from the same preferences, so every box must come up flipped
        // from its default.
        Activity again = Robolectric.buildActivity(Main.class).setup().get();
        for (int i = 0; i < 4; i++)
            assertEquals(i == 3, ((SettingsCheckBoxView) again.findViewById(ids[i])).isChecked());
    }

    /** Job 3: the try entry's intent makes SmsService show a head badged 3 and a popup of 3 messages. */
    @Test
    public void tryShowsSampleConversation() {
        main.findViewById(R.id.test).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1 stand in for a single platform start.
        Robolectric.buildService(SmsService.class, sent).create().startCommand(0, 1);
        // Advancing the main looper by two seconds runs the work the service posted before its
        // views are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView badge = null;
        Messages messages = null;
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The service's heads and popups are windows added to the window manager, not views of the
        // activity. Only shown views are kept, so a hidden window that also has these ids is
        // passed over.
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.badge) != null && v.isShown()) badge = v.findViewById(R.id.badge);
            if (v.findViewById(R.id.messages) != null && v.isShown()) messages = v.findViewById(R.id.messages);
        }
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge count "3" matches the three sample messages checked below.
        assertEquals("3", badge.getText().toString());
        int[] texts = {R.string.try_message_1, R.string.try_message_2, R.string.try_message_3};
        assertEquals(3, messages.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            Messages.Message m = (Messages.Message) messages.getAdapter().getItem(i);
            assertEquals(app.getString(texts[i]), m.getMessage());
            assertEquals(app.getString(R.string.try_sender), m.getSender());
        }
    }

    /** Job 4: the more entry opens the store search. */
    @Test
    public void moreOpensStoreSearch() {
        main.findViewById(R.id.more).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://search?q=pub:ExamplePublisher", i.getDataString());
    }
}
