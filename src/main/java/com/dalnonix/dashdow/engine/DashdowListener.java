/*
 * Dashdow calls these hooks at each step of its lifecycle. For most of the boolean hooks,
 * returning true makes Dashdow skip its own work for that step; the defaults return false.
 */
package com.dalnonix.dashdow.engine;

import android.os.Parcelable;
import android.view.MotionEvent;

/**
 * Allows to override methods that are called during the lifecycle of a
 * <i>dashdow</i>. Returning <code>true</code> skips the default behavior.
 */
public abstract class DashdowListener {

	/**
	 * create() calls this once the content FrameLayout and layout params exist, and throws unless
	 * a child view was added here.
	 */
	public abstract void onCreate(Dashdow dashdow);
	
	/**
	 * Returning true leaves params, widthMeasured and heightMeasured unchanged.
	 */
	public boolean onSize(Dashdow dashdow, int width, int height) {
		return false;
	}
	
	public boolean onAttach(Dashdow dashdow) {
		return false;
	}
	
	public boolean onDetach(Dashdow dashdow) {
		return false;
	}
	
	public boolean onShow(Dashdow dashdow) {
		return false;
	}

    public boolean onShowed(Dashdow dashdow) {
        return false;
    }
	
	/**
	 * update() ignores this return value.
	 */
	public boolean onUpdate(Dashdow dashdow, Parcelable data) {
		return false;
	}
	
	public boolean onMoveStart(Dashdow dashdow) {
		return false;
	}
	
	public boolean onMove(Dashdow dashdow, int x, int y) {
		return false;
	}
	
	public boolean onTouch(Dashdow dashdow, MotionEvent event) {
		return false;
	}
	
	public boolean onMoveEnd(Dashdow dashdow) {
		return false;
	}
	
	public boolean onSnapEnd(Dashdow dashdow) {
		return false;
	}
	
	public boolean onClick(Dashdow dashdow) {
		return false;
	}
	
	public boolean onLongClick(Dashdow dashdow) {
		return false;
	}

    public boolean onOutsideClick(Dashdow dashdow) {
        return false;
    }

    public boolean onClose(Dashdow dashdow) {
        return false;
    }

    public boolean onClosed(Dashdow dashdow) {
        return false;
    }

	/**
	 * Returning true skips the service listener call and keeps the springs, views and context.
	 */
	public boolean onDestroy(Dashdow dashdow) {
		return false;
	}

}
