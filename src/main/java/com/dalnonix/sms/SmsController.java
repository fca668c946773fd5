package com.dalnonix.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

/**
 * Sends SMS through the phone's SmsManager and reports their progress to the one {@link SmsListener}.
 */
public class SmsController {
	
	/** Callbacks for a message sent with {@link SmsController#send}, with its statusId and number. */
	public interface SmsListener {
		void onSending(long statusId, String phoneNumber);
		void onSent(long statusId, String phoneNumber);
		void onDelivered(long statusId, String phoneNumber);
		void onError(long statusId, String phoneNumber, int errorCode);
	}
	
	private static final String	EXTRA_STATUS_ID		= "com.dalnonix.sms.STATUS_ID";
	private static final String	EXTRA_PHONE_NUMBER	= "com.dalnonix.sms.PHONE_NUMBER";
	
	private static SmsController	instance;
	
	private final Context		context;
	private final String		actionSent;
	private final String		actionDelivered;
	private SmsListener			listener;
	
	private final BroadcastReceiver	sentReceiver		= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long statusId = intent.getLongExtra(EXTRA_STATUS_ID, 0);
			String phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
			if (getResultCode() == Activity.RESULT_OK)
				listener.onSent(statusId, phoneNumber);
			else
				listener.onError(statusId, phoneNumber, getResultCode());
		}
	};
	
	private final BroadcastReceiver	deliveredReceiver	= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			listener.onDelivered(intent.getLongExtra(EXTRA_STATUS_ID, 0), intent.getStringExtra(EXTRA_PHONE_NUMBER));
		}
	};
	
	/** The app's one controller, built on first use with the application context. */
	public static SmsController getInstance(Context context) {
		if (instance == null)
			instance = new SmsController(context.getApplicationContext());
		return instance;
	}
	
	private SmsController(Context context) {
		this.context = context;
		this.actionSent = context.getPackageName() + ".SMS_SENT";
		this.actionDelivered = context.getPackageName() + ".SMS_DELIVERED";
		context.registerReceiver(sentReceiver, new IntentFilter(actionSent));
		context.registerReceiver(deliveredReceiver, new IntentFilter(actionDelivered));
	}
	
	public void setListener(SmsListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Sends the message to phoneNumber. Returns false when SmsManager refuses it (e.g. an empty
	 * number), in which case no callback follows.
	 */
	public boolean send(long statusId, String phoneNumber, String message) {
		// The request code comes from the statusId, so each message gets its own PendingIntents
		// and keeps its own extras while others are in flight.
		int requestCode = (int) statusId;
		PendingIntent sent = PendingIntent.getBroadcast(context, requestCode, new Intent(actionSent)
				.setPackage(context.getPackageName())
				.putExtra(EXTRA_STATUS_ID, statusId)
				.putExtra(EXTRA_PHONE_NUMBER, phoneNumber), 0);
		PendingIntent delivered = PendingIntent.getBroadcast(context, requestCode, new Intent(actionDelivered)
				.setPackage(context.getPackageName())
				.putExtra(EXTRA_STATUS_ID, statusId)
				.putExtra(EXTRA_PHONE_NUMBER, phoneNumber), 0);
		try {
			SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, sent, delivered);
		} catch (RuntimeException e) {
			return false;
		}
		listener.onSending(statusId, phoneNumber);
		return true;
	}
	
	/** Unregisters the receivers; the next {@link #getInstance} builds a new controller. */
	public void destroy() {
		context.unregisterReceiver(sentReceiver);
		context.unregisterReceiver(deliveredReceiver);
		instance = null;
	}
	
}
