package com.dalnonix.dashdow.sms.head;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.PopupListener;
import com.dalnonix.dashdow.sms.R;
import com.dalnonix.dashdow.sms.prefs.SmsPreferences;
import com.dalnonix.messaging.Messages;
import com.dalnonix.messaging.Messages.Message;
import com.dalnonix.messaging.Messages.OnMessageLongClickListener;
import com.dalnonix.messaging.Reply;
import com.dalnonix.messaging.Reply.OnReplyListener;
import com.dalnonix.prefs.Preferences;
import com.dalnonix.sms.SmsController;
import com.dalnonix.sms.parcelable.ParcelableSmsConversation;
import com.dalnonix.sms.parcelable.ParcelableSmsConversation.ParcelableSms;
import com.dalnonix.sms.parcelable.ParcelableSmsStatus;
import com.dalnonix.sms.utils.SmsUtils;
import com.dalnonix.widget.DalnonixToast;

import java.util.Calendar;

public class SmsPopup extends PopupListener {

  private Context  context;
  private Messages messages;
  private Reply    reply;

  private Preferences       preferences;
  private static  Handler   handler = new Handler();

  public SmsPopup(Context context) {
    this.context = context;
    this.preferences = new Preferences(context);
  }

  @Override
  public void onCreate(final Dashdow dashdow) {
    dashdow.setContentView(R.layout.view_popup);
    dashdow.findViewById(R.id.popup).getBackground().setColorFilter(preferences.getColor(SmsPreferences.PREF_COLOR_BACKGROUND, R.color.theme_background), PorterDuff.Mode.MULTIPLY);

    this.messages = (Messages) dashdow.findViewById(R.id.messages);
    this.messages.setSelectorColor(preferences.getColor(SmsPreferences.PREF_COLOR, R.color.theme_dark));
    this.messages.setInboxColor(preferences.getColor(SmsPreferences.PREF_COLOR, R.color.theme_dark));
    this.messages.setInboxFontColor(preferences.getColor(SmsPreferences.PREF_COLOR_FONT_MESSAGE, R.color.text_message));
    this.messages.setMessageFontSize(preferences.getFontSize(SmsPreferences.PREF_SIZE_FONT_MESSAGE, R.dimen.message_font_size));
    this.messages.setTimeFontSize(preferences.getFontSize(SmsPreferences.PREF_SIZE_FONT_TIME, R.dimen.message_time_font_size));
    this.messages.setOnMessageLongClickListener(new OnMessageLongClickListener() {
      @Override
      public void onLongClick(Message message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("message", message.getMessage());
        clipboard.setPrimaryClip(clip);
        DalnonixToast.show(context, context.getResources().getString(R.string.clipboard));
      }
    });

    this.reply = (Reply) dashdow.findViewById(R.id.reply);
    this.reply.setColor(preferences.getColor(SmsPreferences.PREF_COLOR, R.color.theme_dark));
    this.reply.setFontColor(dashdow.getResources().getColor(R.color.text_message_outbox));
  }

  @Override
  public boolean onShowed(Dashdow dashdow) {
    messages.scroll();
    return false;
  }

  @Override
  public boolean onUpdate(final Dashdow dashdow, Parcelable data) {
    boolean stop = true;
    if (data != null) {
      if (data instanceof ParcelableSmsConversation) {
        final ParcelableSmsConversation smsConversation = (ParcelableSmsConversation) data;

        for (ParcelableSms sms : smsConversation.getMessages()) {
          String sender;
          if (smsConversation.getContactName() != null) {
            sender = smsConversation.getContactName();
          } else {
            sender = smsConversation.getContactPhoneNumber();
            try {
              String country = SmsUtils.getCountry(sender);
              if (country != null && !TextUtils.isEmpty(country)) {
                sender += dashdow.getResources().getString(R.string.country_form) + country;
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          Message message = new Message(Message.TYPE_INBOX)
                  .setImage(smsConversation.getImage())
                  .setSender(sender)
                  .setMessage(sms.getMessage())
                  .setTime(sms.getTime());
          messages.add(message);
        }

        messages.secureMeasureByWidth(dashdow.widthMeasured - dashdow.getResources().getDimensionPixelSize(R.dimen.popup_shadow_radius) * 2);
        messages.scroll();

        reply.setOnReplyListener(new OnReplyListener() {
          @Override
          public void onReply(String reply) {
            Message message = new Message(Message.TYPE_OUTBOX)
                    .setMessage(reply)
                    .setTime(Calendar.getInstance().getTimeInMillis());
            messages.add(message);

            messages.secureMeasureByWidth(dashdow.widthMeasured - dashdow.getResources().getDimensionPixelSize(R.dimen.popup_shadow_radius) * 2);
            messages.scrollSmooth();

            dashdow.size();

            boolean result = SmsController.getInstance(context).send(message.getId(), smsConversation.getContactPhoneNumber(), message.getMessage());
            if (!result) {
              SmsPopup.this.reply.shake();
            }
            if (preferences.getBool(SmsPreferences.PREF_CLOSE_ON_SEND, SmsPreferences.VALUE_CLOSE_ON_SEND)) {
              handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  dashdow.close();
                }
              }, dashdow.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            }
          }
        });

        if (preferences.getBool(SmsPreferences.PREF_POPUP_ON_DATA, SmsPreferences.VALUE_POPUP_ON_DATA)) {
          dashdow.show();
        }

        stop = false;
      } else if (data instanceof ParcelableSmsStatus) {
        ParcelableSmsStatus status = (ParcelableSmsStatus) data;
        if (messages.get(status.getId()) != null) {
          String text = null;
          switch (status.getStatus()) {
            case 1:
              text = dashdow.getResources().getString(R.string.status_sending);
              break;
            case 2:
              text = dashdow.getResources().getString(R.string.status_sent);
              break;
            case 3:
              text = dashdow.getResources().getString(R.string.status_delivered);
              break;
            case 4:
              text = dashdow.getResources().getString(R.string.status_error);
              break;
          }
          messages.status(status.getId(), text);
        }
        stop = false;
      }
    }
    return stop;
  }

  @Override
  public boolean onDestroy(Dashdow dashdow) {
    this.context = null;
    this.preferences = null;
    return false;
  }

}
