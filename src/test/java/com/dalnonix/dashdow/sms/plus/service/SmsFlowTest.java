/*
 * Runs the SMS flow end to end under Robolectric. A received-SMS broadcast, or a direct show call,
 * makes the app request SmsService starts, and run() carries them out on one shared service
 * controller. find() then looks through the overlay windows for heads, popups and reply controls.
 * Tests cover one popup per sender, letter images, reply sending with status reports, refused
 * replies, close on send and copy on long press. Each test starts with a cleared SmsController and
 * destroys its service afterwards, so no test sees another's windows or listener.
 */
package com.dalnonix.dashdow.sms.plus.service;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnonix.dashdow.service.DashdowService;
import com.dalnonix.dashdow.sms.R;
import com.dalnonix.dashdow.sms.prefs.SmsPreferences;
import com.dalnonix.drawable.LetterDrawable;
import com.dalnonix.messaging.Messages;
import com.dalnonix.messaging.Messages.Message;
import com.dalnonix.prefs.Preferences;
import com.dalnonix.sms.parcelable.ParcelableSmsConversation;
import com.dalnonix.sms.parcelable.ParcelableSmsConversation.ParcelableSms;
import com.dalnonix.sms.SmsTest;
import com.dalnonix.utils.ImageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.dalnonix.sms.SmsTest.pdu;
import static com.dalnonix.sms.SmsTest.received;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmsFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SmsService> service;

    @Before
    public void fresh() {
        // Reuses SmsTest's reset to clear the SmsController instance a previous test's service
        // left behind.
        new SmsTest().fresh();
    }

    @After
    public void stop() {
        // The service only exists if a test ran it, so destroying is conditional.
        if (service != null)
            service.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Plays the phone's part for each service start the app asked for. */
    private void run() {
        idle();
        // Drains every recorded start request. The first builds the service; later ones go to the
        // same instance with withIntent, as repeated startService calls reach one running service.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(SmsService.class.getName(), i.getComponent().getClassName());
            service = service == null ? Robolectric.buildService(SmsService.class, i).create().startCommand(0, 1) : service.withIntent(i).startCommand(0, 1);
        }
        // The second idle lets the views the service posted get attached before tests look for
        // them.
        idle();
    }

    /** The views with this id in the windows the app added. */
    private List<View> find(int id) {
        List<View> found = new ArrayList<>();
        // Windows are read from the window manager shadow because the service's views live in
        // overlay windows, not in any activity.
        for (View w : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (w.findViewById(id) != null)
                found.add(w.findViewById(id));
        return found;
    }

    private Messages arrive(byte[]... pdus) {
        app.sendBroadcast(received(pdus));
        run();
        // Only the first popup is returned; callers expecting one per sender use find directly.
        return (Messages) find(R.id.messages).get(0);
    }

    private Bitmap letter(String text) {
        // Builds the reference image a 255 by 255 letter drawable in the dark theme colour; tests
        // compare it pixel by pixel with sameAs.
        return ImageUtils.getBitmapFromDrawable(LetterDrawable.builder().beginConfig().width(255).height(255).endConfig()
                .buildRect(text, app.getResources().getColor(R.color.theme_dark)));
    }

    /** Job 7: an SMS from two senders shows a head and popup each when Active is on, nothing when off. */
    @Test
    public void smsShowsHeadAndPopupPerSender() {
        arrive(pdu("+33612345678", "Salut", 0), pdu("5551234", "Yo", 0));
        // Two senders give two windows with a badge, one head each.
        assertEquals(2, find(R.id.badge).size());
        List<String> senders = new ArrayList<>();
        for (View v : find(R.id.messages)) {
            Message m = (Message) ((Messages) v).getItemAtPosition(0);
            senders.add(m.getSender() + ":" + m.getMessage());
            assertTrue(m.getImage().sameAs(letter("#")));
        }
        // An international number is shown with " · " and its country; a national number is shown
        // as is.
        assertTrue(senders.contains("+33612345678 · France:Salut"));
        assertTrue(senders.contains("5551234:Yo"));

        new Preferences(app).save(SmsPreferences.PREF_ACTIVE, false);
        app.sendBroadcast(received(pdu("+33612345678", "Again", 0)));
        idle();
        // With Active saved off, the receiver asks for no service start, so the queue stays empty
        // even after idling.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The letter image is the contact name's initial, or # without a name; a contact picture is kept. */
    @Test
    public void letterImageOfNamedAndUnnamedSenders() {
        Bitmap photo = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // onPosted is called directly, and each call records one service start. image() reads them
        // back in the same order.
        new SmsReceiver().onPosted(app, new ParcelableSmsConversation().setContactName("Rachel").setContactPhoneNumber("1"));
        // An empty name counts as no name and gives "#".
        new SmsReceiver().onPosted(app, new ParcelableSmsConversation().setContactName("").setContactPhoneNumber("2"));
        new SmsReceiver().onPosted(app, new ParcelableSmsConversation().setImage("3", photo));
        assertTrue(image().sameAs(letter("R")));
        assertTrue(image().sameAs(letter("#")));
        // assertSame: a given picture is passed on as the same object, not redrawn.
        assertSame(photo, image());
        // Guards the two checks above: if every letter image were alike, they would prove nothing.
        assertFalse(letter("#").sameAs(letter("R")));
    }

    private Bitmap image() {
        return ((ParcelableSmsConversation) shadowOf(app).getNextStartedService().getParcelableExtra(DashdowService.EXTRA_DATA)).getImage();
    }

    /** Job 10: a reply joins the list as outbox, goes to SmsManager and shows sending, sent, delivered, error. */
    @Test
    public void replyIsSentWithStatus() throws Exception {
        Messages list = arrive(pdu("+33612345678", "Salut", 0));
        ((TextView) find(R.id.reply_edittext).get(0)).setText("Ok");
        find(R.id.reply_send).get(0).performClick();
        // The reply is appended after the one received message, at position 1.
        Message reply = (Message) list.getItemAtPosition(1);
        assertEquals(Message.TYPE_OUTBOX, reply.getType());
        assertEquals("Ok", reply.getMessage());
        TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+33612345678", sms.getDestinationAddress());
        assertEquals("Ok", sms.getText());
        status(list, R.string.status_sending);
        // The pending intents the shadow captured are fired with result codes, standing in for the
        // radio's sent and delivered reports.
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        status(list, R.string.status_sent);
        sms.getDeliveryIntent().send(app, Activity.RESULT_OK, null);
        status(list, R.string.status_delivered);
        // Sending an error after delivered shows that the row takes the status of the latest
        // report.
        sms.getSentIntent().send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        status(list, R.string.status_error);
        // Status updates change the existing popup; no second window opens.
        assertEquals(1, find(R.id.messages).size());
    }

    private void status(Messages list, int text) {
        idle();
        // The row is rendered afresh, so the text reflects the current status and not a recycled
        // view.
        String time = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.message_time)).getText().toString();
        assertTrue(time, time.startsWith(app.getString(text) + app.getString(R.string.time_at)));
    }

    /** Job 10: an empty reply or one SmsManager refuses shakes the button; close on send closes the popup. */
    @Test
    public void refusedReplyShakesAndCloseOnSendCloses() {
        new Preferences(app).save(SmsPreferences.PREF_CLOSE_ON_SEND, true);
        // An empty phone number makes SmsManager refuse any reply to this conversation.
        DashdowService.show(app, SmsService.class, 0, new ParcelableSmsConversation().setContactPhoneNumber("").addMessage(new ParcelableSms().setMessage("Hi")));
        run();
        Messages list = (Messages) find(R.id.messages).get(0);
        View send = find(R.id.reply_send).get(0);
        send.performClick();
        // An empty reply is not added (the count stays 1) but starts a shake animation.
        assertNotNull(send.getAnimation());
        assertEquals(1, list.getCount());
        // Clearing the animation ensures the next check sees a new shake, not the first one.
        send.clearAnimation();
        ((TextView) find(R.id.reply_edittext).get(0)).setText("Ok");
        send.performClick();
        assertNotNull(send.getAnimation());
        // The refused reply is still added to the list, making 2, and still shakes.
        assertEquals(2, list.getCount());
        idle();
        // After idling, close on send has removed the popup window, even though sending was
        // refused.
        assertTrue(find(R.id.messages).isEmpty());
    }

    /** Job 11: a long press on a message copies its text and shows the toast. */
    @Test
    public void longPressCopiesMessage() {
        Messages list = arrive(pdu("5551234", "Copy me", 0));
        // The listener is called directly at position 0; a null view is enough for the copy.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("Copy me", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals(app.getString(R.string.clipboard), ShadowToast.getTextOfLatestToast());
    }
}
