/*
 * Tests the SMS layer below the service: the receiver joining multipart PDUs per sender, country
 * lookup for phone numbers, Parcel round trips of the conversation and status types, and
 * SmsController's callbacks and renewal. pdu() and received() build a received-SMS broadcast that
 * other test classes reuse. fresh() clears the controller singleton, so getInstance builds a new
 * one for the current test's application.
 */
package com.dalnonix.sms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.dalnonix.sms.parcelable.ParcelableSmsConversation;
import com.dalnonix.sms.parcelable.ParcelableSmsConversation.ParcelableSms;
import com.dalnonix.sms.parcelable.ParcelableSmsStatus;
import com.dalnonix.sms.utils.SmsUtils;
import com.google.i18n.phonenumbers.NumberParseException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {

	/** Forgets a controller another test's service left behind with its application. */
	@Before
	public void fresh() {
		// Reflection is used to clear the static singleton field, since getInstance would
		// otherwise hand back a controller tied to an earlier test's application.
		ReflectionHelpers.setStaticField(SmsController.class, "instance", null);
	}

	/** An SMS-DELIVER PDU (3GPP 23.040) in UCS-2, sent 2025-01-13 12:34:0{part} UTC; part > 0 adds a concatenation header. */
	public static byte[] pdu(String from, String text, int part) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// The digit count written next counts digits only, without the plus sign.
		String d = from.replace("+", "");
		o.write(0);
		o.write(part > 0 ? 0x44 : 4);
		o.write(d.length());
		// The address-type byte depends only on whether the number was written with a leading
		// plus.
		o.write(from.startsWith("+") ? 0x91 : 0x81);
		for (int i = 0; i < d.length(); i += 2)
			o.write((i + 1 < d.length() ? d.charAt(i + 1) - '0' : 15) << 4 | d.charAt(i) - '0');
		// Text is encoded as UTF-16BE, two bytes per character, so "Yo" takes 4 bytes.
		byte[] b = text.getBytes(StandardCharsets.UTF_16BE);
		byte[] h = part > 0 ? new byte[] { 5, 0, 3, 7, 2, (byte) part } : new byte[0];
		// The last byte of this block is the user-data length: header plus text. "Hello " as part
		// 1 gives 6 + 12 = 18. The part number, shifted into the high nibble, goes into the
		// timestamp.
		o.write(new byte[] { 0, 8, 0x52, 0x10, 0x31, 0x21, 0x43, (byte) (part << 4), 0, (byte) (h.length + b.length) }, 0, 10);
		o.write(h, 0, h.length);
		o.write(b, 0, b.length);
		return o.toByteArray();
	}

	/** The SMS_RECEIVED broadcast carrying the PDUs. */
	public static Intent received(byte[]... pdus) {
		// The PDU array goes under the "pdus" extra, with "format" set to "3gpp".
		return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", (Object[]) pdus).putExtra("format", "3gpp");
	}

	/** The parts of a long message join in order under the first part's time, one conversation per sender. */
	@Test
	public void receiverJoinsPartsPerSender() {
		final List<ParcelableSmsConversation> posted = new ArrayList<>();
		new SmsReceiver() {
			@Override
			public void onPosted(Context context, ParcelableSmsConversation sms) {
				posted.add(sms);
			}
		}.onReceive(RuntimeEnvironment.getApplication(), received(pdu("+33612345678", "Hello ", 1), pdu("5551234", "Yo", 0), pdu("+33612345678", "world", 2)));
		assertEquals(2, posted.size());
		ParcelableSms first = posted.get(0).getMessages().get(0);
		assertEquals("+33612345678", posted.get(0).getContactPhoneNumber());
		assertEquals("Hello world", first.getMessage());
		// The expected time is the one encoded with part 1, not part 2, so the joined message
		// keeps its first part's time.
		assertEquals(1736771641000L, first.getTime());
		assertEquals("5551234", posted.get(1).getContactPhoneNumber());
		assertEquals("Yo", posted.get(1).getMessages().get(0).getMessage());
	}

	/** Job 14: the country of a number in international form, a national one in the device's country; an unparseable one throws. */
	@Test
	public void country() throws Exception {
		assertEquals("France", SmsUtils.getCountry("+33 6 12 34 56 78"));
		assertEquals("Mountain View, CA", SmsUtils.getCountry("(650) 253-0000"));
		// Input that is not a number at all is expected to throw NumberParseException rather than
		// return an empty country.
		assertThrows(NumberParseException.class, () -> SmsUtils.getCountry("abc"));
	}

	/** A conversation with a picture and two messages, and a status, survive a Parcel. */
	@Test
	public void parcels() {
		Bitmap image = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
		// An off-corner pixel on a 2 by 3 bitmap, with the height also checked, catches a bitmap
		// that comes back flipped or transposed.
		image.setPixel(1, 2, 0xFF123456);
		ParcelableSmsConversation c = copy(new ParcelableSmsConversation().setContactName("Rachel").setImage("+33612345678", image)
				.addMessage(new ParcelableSms().setTime(5).setMessage("a")).addMessage(new ParcelableSms().setTime(6).setMessage("b")), ParcelableSmsConversation.CREATOR);
		assertEquals("Rachel", c.getContactName());
		// The phone number comes back from setImage's first argument.
		assertEquals("+33612345678", c.getContactPhoneNumber());
		assertEquals(0xFF123456, c.getImage().getPixel(1, 2));
		assertEquals(3, c.getImage().getHeight());
		assertEquals("a", c.getMessages().get(0).getMessage());
		assertEquals(6, c.getMessages().get(1).getTime());
		// Long.MAX_VALUE - 1 checks that the id crosses the Parcel as a full 64-bit value.
		ParcelableSmsStatus s = copy(new ParcelableSmsStatus().setId(Long.MAX_VALUE - 1).setStatus(4), ParcelableSmsStatus.CREATOR);
		assertEquals(Long.MAX_VALUE - 1, s.getId());
		assertEquals(4, s.getStatus());
	}

	private static <T extends Parcelable> T copy(T t, Parcelable.Creator<T> creator) {
		Parcel p = Parcel.obtain();
		t.writeToParcel(p, 0);
		// The position must be rewound to 0, or createFromParcel would read from the end of the
		// written data.
		p.setDataPosition(0);
		return creator.createFromParcel(p);
	}

	/** A failed send reports onError with its result code; a refused one reports nothing; destroy() renews the instance. */
	@Test
	public void controllerReportsErrorAndRenews() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final List<String> calls = new ArrayList<>();
		SmsController controller = SmsController.getInstance(context);
		controller.setListener(new SmsController.SmsListener() {
			// The listener joins id and number without a separator, so id 7 with number 555 is
			// logged as "sending 7555".
			public void onSending(long id, String n) { calls.add("sending " + id + n); }
			public void onSent(long id, String n) { calls.add("sent"); }
			public void onDelivered(long id, String n) { calls.add("delivered"); }
			public void onError(long id, String n, int code) { calls.add("error " + id + n + " " + code); }
		});
		assertTrue(controller.send(7, "555", "hi"));
		// An empty number is refused: send returns false and no listener call follows, as the
		// expected log shows.
		assertFalse(controller.send(8, "", "hi"));
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(context, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		// The looper must run once to deliver the sent-result broadcast to the controller.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the accepted send appears: one sending and one error entry, with the shadow's
		// result code passed through.
		assertEquals("[sending 7555, error 7555 " + SmsManager.RESULT_ERROR_NO_SERVICE + "]", calls.toString());
		// After destroy, getInstance must build a new controller.
		controller.destroy();
		SmsController renewed = SmsController.getInstance(context);
		assertNotSame(controller, renewed);
		// The renewed controller is destroyed too, so this test leaves none running.
		renewed.destroy();
	}
}
