package com.dalnonix.dashdow.service;

import com.dalnonix.dashdow.Head;
import com.dalnonix.dashdow.Popup;
import com.dalnonix.dashdow.Trash;
import com.dalnonix.dashdow.engine.Dashdow;

/**
 * {@link DashdowService} of heads: each id gets a {@link Head} with its {@link Popup}, and all
 * heads share one {@link Trash}.
 */
public abstract class HeadService extends DashdowService {
	
	/** Built once in onCreate and shared by every head */
	protected Trash					trash;
	
	/** Removes a destroyed head from dashdows, stopping the service with the last one */
	private Dashdow.ServiceListener	serviceListener	= new Dashdow.ServiceListener() {
		@Override
		public void onDestroy(int id) {
			HeadService.super.destory(id);
		}
	};
	
	public abstract Head.Builder buildHead(int id);
	
	public abstract Popup.Builder buildPopup(int id);
	
	public abstract Trash.Builder buildTrash();
	
	@Override
	public void onCreate() {
		super.onCreate();
		trash = buildTrash().build();
	}
	
	/** Builds the head for the id with its popup, joined with the trash */
	@Override
	public Head build(int id) {
		Head head = buildHead(id).build();
		head.id = id;
		head.trash = trash;
		head.popup = buildPopup(id).build();
		head.popup.head = head;
		head.serviceListener = serviceListener;
		return head;
	}
	
	/** Destroys the head for the id with its popup, then removes it */
	@Override
	protected void destory(int id) {
		if (dashdows != null && dashdows.get(id) != null)
			release(dashdows.get(id));
		super.destory(id);
	}
	
	@Override
	public void onDestroy() {
		for (int i = 0; i < dashdows.size(); i++)
			release(dashdows.valueAt(i));
		release(trash);
		trash = null;
		super.onDestroy();
	}
	
	/** Detaches and destroys the dashdow, without calling back into destory(id) */
	private void release(Dashdow dashdow) {
		dashdow.serviceListener = null;
		if (dashdow.isAttached())
			dashdow.detach();
		dashdow.destroy();
	}
	
}
