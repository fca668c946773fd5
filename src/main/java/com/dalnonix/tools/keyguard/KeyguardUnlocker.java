/*
 * Turns the lock screen off on request and back on when the screen goes off. Each instance
 * registers a receiver for the package-scoped unlock broadcast and for ACTION_SCREEN_OFF, and
 * holds a KeyguardLock. The static unlock sends that broadcast with a random token, and the
 * receiver disables the keyguard only when the token matches. destroy re-enables the keyguard and
 * unregisters the receiver, so it must run once per instance; a second call would find the
 * receiver already gone.
 */
package com.dalnonix.tools.keyguard;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.UUID;

/**
 *
 * A class for unlocking the lockscreen.
 *
 * <p>To unlock the keyguard call the static method {@link #unlock(Context)}, which sends a
 * broadcast to the registered instances. The keyguard is re-enabled when the screen turns off.</p>
 */
public class KeyguardUnlocker {
	
	/** Tag for this class. */
	public static final String TAG = "KeyguardUnlocker";
	
	public static final String ACTION_UNLOCK = "com.dalnonix.dashdow.notifications.keyguard.UNLOCK";
	
	private static final String EXTRA_TOKEN = "token";
	
	/**
	 * Created once when the class loads, so only broadcasts built by this same process carry a
	 * matching value.
	 */
	private static final String TOKEN = UUID.randomUUID().toString();
	
	public static final void unlock(Context context) {
		
		Intent intent = new Intent(ACTION_UNLOCK);
		// Limits delivery to receivers in this app's own package.
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_TOKEN, TOKEN);
		context.sendBroadcast(intent);
		
	}
	
	private Context context;
	private KeyguardManager.KeyguardLock lock;
	
	public KeyguardUnlocker(Context context) {
		
		this.context = context;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UNLOCK);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		this.context.registerReceiver(receiver, filter);
		
		lock = ((KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock(getClass().getName());
		
	}
	
	public void unlock() {
		
		lock.disableKeyguard();
		
	}
	
	public void lock() {
		
		lock.reenableKeyguard();
		
	}
	
	/**
	 * Re-enables the keyguard before unregistering, so an instance torn down while unlocked does
	 * not leave the lock screen disabled.
	 */
	public void destroy() {
		
		lock.reenableKeyguard();
		context.unregisterReceiver(receiver);
		
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
            // A missing or different token skips the unlock branch. Because such an intent is not
            // a screen-off action either, it has no effect.
            if(ACTION_UNLOCK.equals(intent.getAction()) && TOKEN.equals(intent.getStringExtra(EXTRA_TOKEN))) {
            	
            	unlock();
            	
            } else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            	
            	lock();
            	
            }
			
		}
	};
	
}
