package com.dalnonix.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

/**
 * FragmentActivity that colours the action bar and, on API 21 and later, the status bar.
 */
public class GeneralActivity extends FragmentActivity {
	
	public void setActionBar(int titleRes, int colorRes) {
		
		getActionBar().setTitle(titleRes);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(colorRes)));
		
	}
	
	public void setStatusBar(int colorRes) {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The Holo theme doesn't draw the system bar backgrounds, so the flag is needed for
			// the colour to show.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(colorRes));
		}
		
	}
	
}
