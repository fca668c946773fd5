/*
 * Reacts to a posted SMS conversation by giving it an avatar when it lacks one, then asks the
 * concrete service to show it as a head. Nothing happens while the activation preference is off;
 * it defaults to on. Subclasses only choose which service class receives the conversation.
 */
package com.dalnonix.dashdow.sms.service;

import android.content.Context;

import com.dalnonix.dashdow.sms.R;
import com.dalnonix.dashdow.sms.prefs.SmsPreferences;
import com.dalnonix.drawable.LetterDrawable;
import com.dalnonix.prefs.Preferences;
import com.dalnonix.sms.SmsReceiver;
import com.dalnonix.sms.parcelable.ParcelableSmsConversation;
import com.dalnonix.utils.ImageUtils;

public abstract class AbstractSmsReceiver extends SmsReceiver {

    @Override
    public void onPosted(Context context, ParcelableSmsConversation sms) {

        Preferences prefs = new Preferences(context);

        // Check if the dashdow is enabled
        if (prefs.getBool(SmsPreferences.PREF_ACTIVE, SmsPreferences.VALUE_ACTIVE)) {

            // Check if image exists
            if (sms.getImage() == null) {
                // If it doesn't, create it and set it
                if (sms.getContactName() != null && !sms.getContactName().isEmpty()) {
                    // A missing avatar becomes a 255 by 255 letter tile in the head color, stored
                    // under the phone number. A name like "Alice" gives "A", and a null or empty
                    // name gives "#".
                    sms.setImage(sms.getContactPhoneNumber(), ImageUtils.getBitmapFromDrawable(LetterDrawable.builder()
                            .beginConfig()
                            .width(255)
                            .height(255)
                            .endConfig()
                            .buildRect(sms.getContactName().substring(0, 1), prefs.getColor(SmsPreferences.PREF_COLOR, R.color.theme_dark))));
                } else {
                    sms.setImage(sms.getContactPhoneNumber(), ImageUtils.getBitmapFromDrawable(LetterDrawable.builder()
                            .beginConfig()
                            .width(255)
                            .height(255)
                            .endConfig()
                            .buildRect("#", prefs.getColor(SmsPreferences.PREF_COLOR, R.color.theme_dark))));
                }

            }

            // Show dashdow
            AbstractSmsService.show(context, getService(), sms.getContactPhoneNumber().hashCode(), sms);

        }

    }

    /**
     * Subclasses return the service class that show targets. The head id passed with it is the
     * phone number's hashCode, so messages from one number reuse one head.
     */
    public abstract Class<? extends AbstractSmsService> getService();

}
