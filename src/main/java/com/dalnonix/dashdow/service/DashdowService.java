package com.dalnonix.dashdow.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.SparseArray;

import com.dalnonix.dashdow.engine.Dashdow;

/**
 * Manages and maintains {@link com.dalnonix.dashdow.engine.Dashdow} objects for different popups provided by the app. 
 * 
 */
public abstract class DashdowService extends Service {
	
	/** Build the dashdow object for the given ID. <strong>Required ID extra.</strong> */
	public static final String		ACTION_CREATE		= "com.dalnonix.dashdow.engine.CREATE";
	/** Show the dashdow for the given ID, building it first if it does not exist yet. <strong>Required ID extra.</strong> */
	public static final String		ACTION_SHOW			= "com.dalnonix.dashdow.engine.SHOW";
	/** Update the dashdow with the {@link Parcelable} under {@link #EXTRA_DATA} and then show it, building it first if needed */
	public static final String		ACTION_SHOW_UPDATE	= "com.dalnonix.dashdow.engine.SHOW_UPDATE";
	/** Update an existing dashdow with the {@link Parcelable} under {@link #EXTRA_DATA} */
	public static final String		ACTION_UPDATE		= "com.dalnonix.dashdow.engine.UPDATE";
	/** An action to close the popup for the ID specified, optionally destroying it via {@link #EXTRA_DESTROY} <strong>Required ID extra.</strong> */
	public static final String		ACTION_CLOSE		= "com.dalnonix.dashdow.engine.CLOSE";
	/** An action to destroy a popup by ID <strong>Required ID extra.</strong> */
	public static final String		ACTION_DESTORY		= "com.dalnonix.dashdow.engine.DESTROY";
	
	/**
	 * Every helper puts the popup ID here; onStartCommand reads it back and uses -1 when it is
	 * absent, so an intent without it acts on the dashdow stored under key -1.
	 */
	public static final String		EXTRA_ID			= "com.dalnonix.dashdow.engine.ID";
	/**
	 * Shares its string with ACTION_DESTORY; they do not clash because one is read as an extra key
	 * and the other as the intent action.
	 */
	public static final String		EXTRA_DESTROY		= "com.dalnonix.dashdow.engine.DESTROY";
	public static final String		EXTRA_DATA			= "com.dalnonix.dashdow.engine.DATA";
	
	
	
	/** Quick method for notifying a dashdow alert on a different app package to build itself */
	public static void create(Context context, String appPackage, String serviceName, int id) {
		// The string overloads address a service by package and class name, so they can reach a
		// service in another app; the Class overloads target this app.
		context.startService(new Intent().setComponent(new ComponentName(appPackage, serviceName))
				.setAction(ACTION_CREATE)
				.putExtra(EXTRA_ID, id));
	}
	/** Quick method for notifying a dashdow alert to build itself */
	public static void create(Context context, Class<? extends DashdowService> service, int id) {
		context.startService(new Intent(context, service)
				.setAction(ACTION_CREATE)
				.putExtra(EXTRA_ID, id));
	}
	/** Quick method for notifying a dashdow alert on a different app package to show itself */
	public static void show(Context context, String appPackage, String serviceName, int id) {
		context.startService(new Intent().setComponent(new ComponentName(appPackage, serviceName))
				.setAction(ACTION_SHOW)
				.putExtra(EXTRA_ID, id));
	}
	/** Quick method for notifying a dashdow alert to show itself */
	public static void show(Context context, Class<? extends DashdowService> service, int id) {
		context.startService(new Intent(context, service)
				.setAction(ACTION_SHOW)
				.putExtra(EXTRA_ID, id));
	}
	/** Quick method for notifying a dashdow alert on a different app package to update itself and show itself */
	public static void show(Context context, String appPackage, String serviceName, int id, Parcelable data) {
		context.startService(new Intent().setComponent(new ComponentName(appPackage, serviceName))
				.setAction(ACTION_SHOW_UPDATE)
				.putExtra(EXTRA_ID, id)
				.putExtra(EXTRA_DATA, data));
	}
	/** Quick method for notifying a dashdow alert to update itself and show itself */
	public static void show(Context context, Class<? extends DashdowService> service, int id, Parcelable data) {
		context.startService(new Intent(context, service)
				.setAction(ACTION_SHOW_UPDATE)
				.putExtra(EXTRA_ID, id)
				.putExtra(EXTRA_DATA, data));
	}
	/** Quick method for notifying a dashdow alert on a different app package to update itself */
	public static void update(Context context, String appPackage, String serviceName, int id, Parcelable data) {
		context.startService(new Intent().setComponent(new ComponentName(appPackage, serviceName))
				.setAction(ACTION_UPDATE)
				.putExtra(EXTRA_ID, id)
				.putExtra(EXTRA_DATA, data));
	}
	/** Quick method for notifying a dashdow alert to update itself */
	public static void update(Context context, Class<? extends DashdowService> service, int id, Parcelable data) {
		context.startService(new Intent(context, service)
				.setAction(ACTION_UPDATE)
				.putExtra(EXTRA_ID, id)
				.putExtra(EXTRA_DATA, data));
	}
	/** Quick method for notifying a dashdow alert on a different app package to close itself and possibly destroy itself */
	public static void close(Context context, String appPackage, String serviceName, int id, boolean destory) {
		context.startService(new Intent().setComponent(new ComponentName(appPackage, serviceName))
				.setAction(ACTION_CLOSE)
				.putExtra(EXTRA_ID, id)
				.putExtra(EXTRA_DESTROY, destory));
	}
	/** Quick method for notifying a dashdow alert to close itself and possibly destroy itself */
	public static void close(Context context, Class<? extends DashdowService> service, int id, boolean destory) {
		context.startService(new Intent(context, service)
				.setAction(ACTION_CLOSE)
				.putExtra(EXTRA_ID, id)
				.putExtra(EXTRA_DESTROY, destory));
	}
	/** Quick method for notifying a dashdow alert on a different app package to destroy itself */
	public static void destory(Context context, String appPackage, String serviceName, int id) {
		context.startService(new Intent().setComponent(new ComponentName(appPackage, serviceName))
				.setAction(ACTION_DESTORY)
				.putExtra(EXTRA_ID, id));
	}
	/** Quick method for notifying a dashdow alert to destroy itself */
	public static void destroy(Context context, Class<? extends DashdowService> service, int id) {
		context.startService(new Intent(context, service)
				.setAction(ACTION_DESTORY)
				.putExtra(EXTRA_ID, id));
	}
	
	
	
	
	/**
	 * Keyed by popup ID. Created in onCreate and set to null in onDestroy, which is why every
	 * handler checks it for null first.
	 */
	protected SparseArray<Dashdow>	dashdows;
	/** Notification manager */
	protected NotificationManager	notificationManager;
	
	/** Binding is not supported */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);
		dashdows = new SparseArray<Dashdow>();
	}
	
	/** Abstract method for building a dashdow object so you do not have to deal with worrying about building SparseArrays etc. */
	public abstract Dashdow build(int id);
	
	/**
	 * <p>Provides you with broadcasted actions, however if you must override it include a super to this. If you do 
	 * not know what actions are valid or available look for ACTION namespaces provided by this class.</p>
	 */
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY lets the system restart the service with a null intent, so a null intent or
		// action is ignored.
		if (intent != null) {
			String action = intent.getAction();
			// The extra is read once for every action, including actions that go on to be ignored.
			int id = intent.getIntExtra(EXTRA_ID, -1);
			if (action != null) {
				if (ACTION_CREATE.equals(action))
					create(id);
				else if (ACTION_SHOW.equals(action))
					show(id);
				else if (ACTION_SHOW_UPDATE.equals(action))
					show(id, intent.getParcelableExtra(EXTRA_DATA));
				else if (ACTION_UPDATE.equals(action))
					update(id, intent.getParcelableExtra(EXTRA_DATA));
				else if (ACTION_CLOSE.equals(action))
					close(id, intent.getBooleanExtra(EXTRA_DESTROY, false));
				else if (ACTION_DESTORY.equals(action))
					destory(id);
			}
		}
		// Asks the system to restart the service if it is killed while dashdows are still open.
		return START_STICKY;
	}
	
	/** Dashdow was asked to create itself */
	protected void create(int id) {
		// Calling create for an ID that already exists builds a new dashdow and replaces the
		// stored one.
		if (dashdows != null) {
			// Get the service ready for a foreground
			if (dashdows.size() == 0)
				startForeground(0, null);
			dashdows.put(id, build(id));
		}
	}
	
	/** Dashdow was asked to show itself */
	protected void show(int id) {
		if (dashdows != null) {
			// A show for an unknown ID builds the dashdow first, so a show alone is enough to open
			// a popup.
			if (dashdows.get(id) == null) // HEAL IF POSSIBLE
				create(id);
			dashdows.get(id).show();
		}
	}
	
	/** Dashdow was asked to update itself with passed data and then show it self */
	protected void show(int id, Parcelable data) {
		if (dashdows != null) {
			if (dashdows.get(id) == null) // HEAL IF POSSIBLE
				create(id);
			// The update is applied before show, so the popup opens with the new data.
			dashdows.get(id).update(data);
			dashdows.get(id).show();
		}
	}
	
	/** Dashdow was asked to update itself with passed data */
	protected void update(int id, Parcelable data) {
		// Unlike show, an update for an unknown ID is dropped and nothing is built.
		if (dashdows != null && dashdows.get(id) != null)
			dashdows.get(id).update(data);
	}
	
	/** Dashdow was asked to close itself and possibly destroy itself */
	protected void close(int id, boolean destory) {
		if (dashdows != null && dashdows.get(id) != null) {
			// The dashdow is always closed before it is removed, so destroy never removes one that
			// is still showing.
			dashdows.get(id).close();
			if (destory)
				destory(id);
		}
	}
	
	/** Dashdow was asked to destroy itself; the service stops once none are left */
	protected void destory(int id) {
		if (dashdows != null) {
			// Removing an absent ID does nothing, but if the array is already empty the service
			// still leaves the foreground and stops.
			dashdows.remove(id);
			if (dashdows.size() == 0) {
				// This pairs with the startForeground in create; stopSelf runs only after the last
				// dashdow is gone.
				stopForeground(true);
				stopSelf();
			}
		}
	}
	
	
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the new configuration to every stored dashdow by walking the keys, because IDs
		// are arbitrary and not consecutive.
		for(int i=0; i<dashdows.size(); i++)
			dashdows.get(dashdows.keyAt(i)).configChanged(newConfig);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		notificationManager = null;
		dashdows = null;
	}

}
