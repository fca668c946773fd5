/*
 * A reply bar that inflates view_reply into itself, holding a text field and a round send button.
 * A tap on send passes the typed text to the registered OnReplyListener and clears the field. When
 * the field is empty or no listener is set, the send button shakes instead.
 */
package com.dalnonix.messaging;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.dalnonix.view.ColorCircleImageButton;
import com.dalnonix.view.TypefaceEditText;

public class Reply extends FrameLayout {
	
	private TypefaceEditText edittext;
	private ColorCircleImageButton send;
	private OnReplyListener listener;
	
	public Reply(Context context) {
		
		this(context, null);
		
	}
	
	public Reply(Context context, AttributeSet attrs) {
		
		this(context, attrs, 0);
		
	}
	
	public Reply(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		
		inflate(context, R.layout.view_reply, this);
		
		edittext = (TypefaceEditText) findViewById(R.id.reply_edittext);
		send = (ColorCircleImageButton) findViewById(R.id.reply_send);
		
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// This needs both non-empty text and a listener. With text but no listener, the
				// tap still goes to shake and the text stays in the field.
				if(edittext.getText() != null && !TextUtils.isEmpty(edittext.getText()) && listener != null) {
					
					listener.onReply(edittext.getText().toString());
					// The field is cleared only after the listener returns, so the callback has
					// already received the full text.
					edittext.setText("");
					
				} else {
					
					shake();
					
				}
				
			}
			
		});
		
	}
	
	public void shake() {
		
		send.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_error));
		
	}
	
	/**
	 * Only the text field stops taking focus; the send button stays clickable and will shake or
	 * reply as before.
	 */
	public void deactivate() {
		
		edittext.setFocusable(false);
		edittext.setFocusableInTouchMode(false);
		
	}
	
	public void setColor(int color) {
		
		send.setColoring(color);
		
	}
	
	public void setFontColor(int color) {
		
		edittext.setTextColor(color);
		
	}
	
	public void setOnReplyListener(OnReplyListener listener) {
		
		this.listener = listener;
		
	}
	
	/**
	 * Receives the field's text as a String at the moment of the tap.
	 */
	public interface OnReplyListener {
		public void onReply(String reply);
	}
	
}
