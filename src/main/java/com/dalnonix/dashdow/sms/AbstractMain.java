package com.dalnonix.dashdow.sms;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dalnonix.activity.GeneralActivity;
import com.dalnonix.utils.TypefaceUtils;

/**
 * The main activity for the app. It shows the pages supplied by
 * {@link #getAdapter()} in a view pager with a title strip.
 * 
 */
public abstract class AbstractMain extends GeneralActivity {
	
	/**
	 * The adapter is supplied by the subclass through getAdapter and is requested once for each
	 * onCreate.
	 */
	private PagerAdapter		adapter;
	private ViewPager			pager;
	private PagerTitleStrip		titleStrip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		adapter = getAdapter();
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		
		titleStrip = (PagerTitleStrip)findViewById(R.id.title);
		titleStrip.setBackgroundColor(getResources().getColor(R.color.theme));
		
		Typeface font = TypefaceUtils.get(this, "roboto-medium");
		// Only TextView children of the title strip get the font; other children are skipped.
		// support-v4 r7's title strip has no setTextColor, so its TextViews get the colour here too.
		for (int i=0; i < titleStrip.getChildCount(); i++)
			if (titleStrip.getChildAt(i) instanceof TextView) {
				((TextView)titleStrip.getChildAt(i)).setTypeface(font);
				((TextView)titleStrip.getChildAt(i)).setTextColor(Color.WHITE);
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the action bar title and colours are applied again after the
		// activity returns to the foreground.
		setActionBar(R.string.app_name, R.color.theme);
		setStatusBar(R.color.theme_dark);
	}
	
	public abstract PagerAdapter getAdapter();

}
