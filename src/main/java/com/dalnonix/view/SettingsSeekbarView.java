/*
 * A settings row from view_settings_seekbar: an icon, a value label and a seek bar, all sharing
 * one color. The showValue attribute, off by default, decides whether the label is shown. The
 * label's text is written only inside the wrapper installed by setOnSeekBarChangeListener, which
 * updates it with the new progress before passing on each callback.
 */
package com.dalnonix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dalnonix.R;

public class SettingsSeekbarView extends FrameLayout {
	
	private ColorImageView icon;
	private TypefaceTextView value;
	private ColorSeekBar seekbar;
	
	public SettingsSeekbarView(Context context) {
		
		this(context, null);
		
	}
	
	public SettingsSeekbarView(Context context, AttributeSet attrs) {
		
		this(context, attrs, 0);
		
	}
	
	public SettingsSeekbarView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		
		inflate(context, R.layout.view_settings_seekbar, this);
		
		icon = (ColorImageView) findViewById(R.id.icon);
		value = (TypefaceTextView) findViewById(R.id.value);
		seekbar = (ColorSeekBar) findViewById(R.id.seekbar);
		
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
		
		// The icon may be null. The color is white by default. showValue is off by default.
		setDrawable(attributes.getDrawable(R.styleable.com_dalnonix_icon));
		setColor(attributes.getColor(R.styleable.com_dalnonix_color, Color.WHITE));
		setValueVisibile(attributes.getBoolean(R.styleable.com_dalnonix_showValue, false));
		
		attributes.recycle();
		
	}
	
	public void setDrawable(Drawable image) {
		
		icon.setImageDrawable(image);
		
	}
	
	/**
	 * Applies one color to the icon, the label and the bar; the attribute default is white.
	 */
	public void setColor(int color) {
		
		icon.setColor(color);
		value.setTextColor(color);
		seekbar.setColor(color);
		
	}
	
	/**
	 * Before a listener is set, this moves the bar but leaves the label text unchanged.
	 */
	public void setProgress(int progress) {
		
		seekbar.setProgress(progress);
		
	}
	
	public int getProgress() {
		
		return seekbar.getProgress();
		
	}
	
	public void setMax(int value) {
		
		seekbar.setMax(value);
		
	}
	
	public void setValueVisibile(boolean isVisible) {
		
		// Uses GONE rather than INVISIBLE, so a hidden label takes no room.
		value.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
		
	}
	
	/**
	 * The listener must not be null, because every callback is passed on without a check. Calling
	 * this again replaces the previous wrapper.
	 */
	public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				
				listener.onStopTrackingTouch(seekbar);
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				
				listener.onStartTrackingTouch(seekbar);
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				
				// The label shows the raw progress, so progress 7 of max 10 reads "7". It is
				// updated before the listener runs, so the listener already sees the new text.
				value.setText(String.valueOf(progress));
				listener.onProgressChanged(seekbar, progress, fromUser);
				
			}
			
		});
		
	}
	
}
