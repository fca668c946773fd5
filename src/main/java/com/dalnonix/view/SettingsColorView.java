package com.dalnonix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnonix.R;
import com.dalnonix.color.ColorPicker;
import com.dalnonix.color.SVBar;
import com.dalnonix.drawable.RippleDrawable;

/**
 * Settings row with a title, a subtitle and a swatch of its color. Tapping the row opens a dialog
 * with a color picker; OK sets the picked color as the user's.
 */
public class SettingsColorView extends FrameLayout {
	
	public interface OnColorChangedListener {
		
		void onColorChanged(int color, boolean fromUser);
		
	}
	
	private View swatch;
	private TypefaceTextView text, subtext;
	
	private int color;
	private OnColorChangedListener listener;
	
	public SettingsColorView(Context context) {
		
		this(context, null);
		
	}
	
	public SettingsColorView(Context context, AttributeSet attrs) {
		
		this(context, attrs, 0);
		
	}
	
	public SettingsColorView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		
		inflate(context, R.layout.view_settings_color, this);
		
		swatch = findViewById(R.id.swatch);
		text = (TypefaceTextView) findViewById(R.id.text);
		subtext = (TypefaceTextView) findViewById(R.id.subtext);
		
		RippleDrawable.create(this, getResources().getColor(R.color.ripple_light));
		
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				showPicker();
				
			}
			
		});
		
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
		// The starting color is white by default. An unset title or subtitle keeps the visibility
		// the layout gives it.
		setColor(attributes.getColor(R.styleable.com_dalnonix_color, Color.WHITE), false);
		String textString = attributes.getString(R.styleable.com_dalnonix_title);
		if(textString != null) {
			text.setText(textString);
			text.setVisibility(View.VISIBLE);
		}
		String subtextString = attributes.getString(R.styleable.com_dalnonix_subtitle);
		if(subtextString != null) {
			subtext.setText(subtextString);
			subtext.setVisibility(View.VISIBLE);
		}
		attributes.recycle();
		
	}
	
	/**
	 * Shows the color and calls the listener, which saves it only when fromUser is set.
	 */
	public void setColor(int color, boolean fromUser) {
		
		this.color = color;
		swatch.setBackgroundColor(color);
		if(listener != null) {
			
			listener.onColorChanged(color, fromUser);
			
		}
		
	}
	
	public void setOnColorChangedListener(OnColorChangedListener listener) {
		
		this.listener = listener;
		
	}
	
	/**
	 * A picker with its saturation-and-value bar, starting from the present color, which stays in
	 * the left half of the centre for comparison.
	 */
	private void showPicker() {
		
		View content = inflate(getContext(), R.layout.view_settings_color_picker, null);
		final ColorPicker picker = (ColorPicker) content.findViewById(R.id.picker);
		SVBar svBar = (SVBar) content.findViewById(R.id.svbar);
		svBar.setVisibility(View.VISIBLE);
		picker.addSVBar(svBar);
		picker.setColor(color);
		
		new AlertDialog.Builder(getContext())
				.setView(content)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						setColor(picker.getColor(), true);
						
					}
					
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		
	}
	
}
