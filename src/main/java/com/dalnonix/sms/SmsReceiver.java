package com.dalnonix.sms;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.dalnonix.sms.parcelable.ParcelableSmsConversation;
import com.dalnonix.sms.parcelable.ParcelableSmsConversation.ParcelableSms;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns each received SMS into a conversation per sender and passes it to {@link #onPosted}.
 */
public abstract class SmsReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			// The parts of a long message arrive together; they are joined per sender, in order,
			// and the message keeps the time of its first part.
			Map<String, StringBuilder> bodies = new LinkedHashMap<String, StringBuilder>();
			Map<String, Long> times = new LinkedHashMap<String, Long>();
			for (SmsMessage part : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
				String phoneNumber = part.getOriginatingAddress();
				if (!bodies.containsKey(phoneNumber)) {
					bodies.put(phoneNumber, new StringBuilder());
					times.put(phoneNumber, part.getTimestampMillis());
				}
				bodies.get(phoneNumber).append(part.getMessageBody());
			}
			
			for (String phoneNumber : bodies.keySet()) {
				ParcelableSmsConversation conversation = new ParcelableSmsConversation()
						.setContactPhoneNumber(phoneNumber)
						.addMessage(new ParcelableSms().setTime(times.get(phoneNumber)).setMessage(bodies.get(phoneNumber).toString()));
				
				ContentResolver resolver = context.getContentResolver();
				Cursor cursor = resolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
						new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_THUMBNAIL_URI }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						conversation.setContactName(cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME)));
						String photo = cursor.getString(cursor.getColumnIndex(PhoneLookup.PHOTO_THUMBNAIL_URI));
						if (photo != null)
							conversation.setImage(phoneNumber, getImage(resolver, Uri.parse(photo)));
					}
					cursor.close();
				}
				
				onPosted(context, conversation);
			}
		}
	}
	
	/** The contact's thumbnail, or null when it can't be read. */
	private static Bitmap getImage(ContentResolver resolver, Uri photo) {
		try {
			InputStream in = resolver.openInputStream(photo);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
	
	/** Called once for each sender of the received SMS. */
	public abstract void onPosted(Context context, ParcelableSmsConversation sms);
	
}
