/*
 * An EditText that adds nothing; it passes the layout's attributes to EditText.
 */
package com.dalnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TypefaceEditText extends EditText {
	
	public TypefaceEditText(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}
	
}
