package com.dalnonix.dashdow.sms.head;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.HeadListener;
import com.dalnonix.dashdow.sms.R;
import com.dalnonix.dashdow.sms.prefs.SmsPreferences;
import com.dalnonix.dashdow.utils.Utils;
import com.dalnonix.prefs.Preferences;
import com.dalnonix.sms.parcelable.ParcelableSmsConversation;
import com.dalnonix.sms.parcelable.ParcelableSmsStatus;
import com.dalnonix.utils.DeviceUtils;
import com.dalnonix.view.CircleImageView;
import com.dalnonix.view.TypefaceTextView;

public class SmsHead extends HeadListener {

  private TypefaceTextView badge;
  private CircleImageView  image;

  private Preferences preferences;

  private int unread = 0;

  public SmsHead(Context context) {
    this.preferences = new Preferences(context);
  }

  @Override
  public void onCreate(Dashdow dashdow) {
    dashdow.setContentView(R.layout.view_head);

    this.badge = (TypefaceTextView) dashdow.findViewById(R.id.badge);
    this.image = (CircleImageView) dashdow.findViewById(R.id.image);
  }

  @Override
  public boolean onUpdate(Dashdow dashdow, Parcelable data) {
    boolean stop = true;
    if (data != null) {
      if (data instanceof ParcelableSmsConversation) {
        ParcelableSmsConversation smsConversation = (ParcelableSmsConversation) data;
        unread += smsConversation.getMessages().size();
        if (unread > 0 && preferences.getBool(SmsPreferences.PREF_BADGE, SmsPreferences.VALUE_BADGE)) {
          badge.setText(String.valueOf(unread));
          badge.setVisibility(View.VISIBLE);
        }
        else {
          badge.setVisibility(View.GONE);
        }
        image.setBackgroundColor(preferences.getColor(SmsPreferences.PREF_COLOR, R.color.theme_dark));
        image.setBorder(preferences.getDimension(SmsPreferences.PREF_BORDER, R.dimen.head_border));
        image.setImageBitmap(smsConversation.getImage() != null ? smsConversation.getImage() : BitmapFactory.decodeResource(dashdow.getResources(), R.drawable.ic_sms));
        stop = false;
      }
      else if (data instanceof ParcelableSmsStatus) {
        stop = false;
      }
    }

    return stop;
  }

  @SuppressLint("InlinedApi")
  @Override
  public boolean onMove(Dashdow dashdow, int x, int y) {
    RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) badge.getLayoutParams();
    if (dashdow.position.x + dashdow.widthMeasured / 2 < Utils.getCenterX(dashdow.getContext())) {
      rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
      rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      if (DeviceUtils.hasJellyBeanMR1Api()) {
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_END);
      }
    }
    else {
      rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
      rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      if (DeviceUtils.hasJellyBeanMR1Api()) {
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_START);
      }
    }
    badge.setLayoutParams(rlParams);
    return false;
  }

  @Override
  public boolean onSnapEnd(Dashdow dashdow) {
    this.preferences.save(SmsPreferences.PREF_X + dashdow.id, dashdow.position.x);
    this.preferences.save(SmsPreferences.PREF_Y + dashdow.id, dashdow.position.y);
    return false;
  }

  @Override
  public boolean onPopupClose(Dashdow dashdow) {
    unread = 0;
    badge.setText(String.valueOf(unread));
    badge.setVisibility(View.GONE);
    return false;
  }

  @Override
  public boolean onDestroy(Dashdow dashdow) {
    this.preferences = null;
    return false;
  }

}
