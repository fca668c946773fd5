/*
 * Builds a style settings screen where a check box, seek bars and color pickers each restyle a
 * live preview of a head and a message popup, and store the chosen value. onCreate works out the
 * size bounds and the letter image. onCreateView finds the preview views and hooks each control's
 * listener to them. onResume then loads the stored values back into the controls, and reset loads
 * resource defaults and stores them. Most listeners store a value only when the user made the
 * change, so loading in onResume does not write values back; reset makes most of its writes with
 * explicit save calls.
 */
package com.dalnonix.dashdow.sms.fragments;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dalnonix.dashdow.sms.R;
import com.dalnonix.dashdow.sms.prefs.SmsPreferences;
import com.dalnonix.drawable.LetterDrawable;
import com.dalnonix.messaging.Messages;
import com.dalnonix.messaging.Reply;
import com.dalnonix.prefs.Preferences;
import com.dalnonix.view.CircleImageView;
import com.dalnonix.view.SettingsCheckBoxView;
import com.dalnonix.view.SettingsColorView;
import com.dalnonix.view.SettingsSeekbarView;
import com.dalnonix.view.SettingsView;
import com.dalnonix.view.TypefaceTextView;

import java.util.Calendar;

/**
 * Settings screen for the head and popup style. Every control updates a live preview of the head
 * and popup and writes its value to Preferences under a "com.dalnonix.dashdow.head." key.
 * onResume reads the same keys back, so each key has to match between saving and loading.
 */
abstract public class AbstractStyle extends Fragment {
    /**
     * One store shared by every listener, onResume and reset, so a key written in one place must
     * match the key read in another.
     */
    private Preferences prefs;

    private SettingsCheckBoxView badge;
    private SettingsSeekbarView sizeHead;
    private SettingsSeekbarView sizeBorder;
    private SettingsSeekbarView sizePopup;
    private SettingsSeekbarView opacity;
    private SettingsSeekbarView sizeTime;
    private SettingsSeekbarView sizeMessage;
    private SettingsSeekbarView colorFontMessage;
    private SettingsColorView colorHead;
    private SettingsColorView backgroundColor;
    private SettingsView reset;

    private View previewHead;
    private TypefaceTextView headBadge;
    private CircleImageView headImage;
    private View previewPopup;
    private ViewGroup popupBackground;
    private Messages messages;
    private Reply reply;
    private LetterDrawable letterDrawable;

    /**
     * Each seek bar for these values runs from 0 to max minus min, and its listener adds min back.
     * For example, headMin 40 and headMax 120 give a bar of 0..80, and progress 30 means 70 px.
     */
    private int headMin;
    private int headMax;
    private int popupMin;
    private int popupMax;
    private int timeMin;
    private int timeMax;
    private int messageMin;
    private int messageMax;
    /**
     * Divisor that maps opacity progress 0..255 onto a view alpha of 0..1. Its int cast is also
     * the opacity bar's maximum.
     */
    private float alphaMax;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new Preferences(getActivity());
        alphaMax = 255f;
        headMin = getResources().getDimensionPixelSize(R.dimen.head_size_min);
        headMax = getResources().getDimensionPixelSize(R.dimen.head_size_max);
        popupMin = getResources().getDimensionPixelSize(R.dimen.popup_size_min);
        popupMax = getResources().getDimensionPixelSize(R.dimen.popup_size_max);
        // Dividing the pixel dimension by display density and truncating gives a
        // density-independent whole number. For example, 25 px at density 2.0 gives 12.5, which
        // becomes 12.
        timeMin = (int) (getResources().getDimension(R.dimen.message_time_font_size_min) /
                getResources().getDisplayMetrics().density);
        timeMax = (int) (getResources().getDimension(R.dimen.message_time_font_size_max) /
                getResources().getDisplayMetrics().density);
        messageMin = (int) (getResources().getDimension(R.dimen.message_font_size_min) /
                getResources().getDisplayMetrics().density);
        messageMax = (int) (getResources().getDimension(R.dimen.message_font_size_max) /
                getResources().getDisplayMetrics().density);

        // substring(0,1) throws if the title string is empty. The color listener later recolors
        // this same drawable instance.
        letterDrawable = LetterDrawable.builder()
                .beginConfig()
                .width(255)
                .height(255)
                .endConfig()
                .buildRound(getString(R.string.setting_popup_title).substring(0,1),
                        getResources().getColor(R.color.theme_dark));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_style, container, false);

        badge = (SettingsCheckBoxView) view.findViewById(R.id.badge_visibility);
        // Unlike the other controls, this listener saves on every change and has no fromUser
        // check.
        badge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                headBadge.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                prefs.save(SmsPreferences.PREF_BADGE, isChecked);
            }
        });

        previewHead = view.findViewById(R.id.head_preview);
        headImage = (CircleImageView) previewHead.findViewById(R.id.image);
        headImage.setImageDrawable(letterDrawable);

        headBadge = (TypefaceTextView) previewHead.findViewById(R.id.badge);
        // Fixed sample count, so the badge has visible text when it is shown.
        headBadge.setText(String.valueOf(1));

        previewPopup = view.findViewById(R.id.popup_preview);
        popupBackground = (ViewGroup) previewPopup.findViewById(R.id.popup);
        messages = (Messages) previewPopup.findViewById(R.id.messages);
        // A single sample inbox message stamped with the current time, so the font size and color
        // controls have text to act on.
        messages.add(new Messages.Message(Messages.Message.TYPE_INBOX)
                        .setImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_rachel_dalnonix))
                        .setSender(getString(R.string.setting_popup_title))
                        .setMessage(getString(R.string.setting_popup_text))
                        .setTime(Calendar.getInstance().getTimeInMillis())
        );

        reply = (Reply) previewPopup.findViewById(R.id.reply);
        // Called while the popup preview is being set up.
        reply.deactivate();

        sizeHead = (SettingsSeekbarView) view.findViewById(R.id.size_dashdow);
        sizeHead.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The cast assumes the preview's parent is a LinearLayout. Any other parent throws
                // ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewHead.getLayoutParams();
                // The bar holds only the offset above headMin, so adding it back gives the
                // absolute pixel size that is applied and stored.
                progress += headMin;
                params.width = progress;
                params.height = progress;
                previewHead.setLayoutParams(params);
                // Storing only user-made changes keeps onResume from rewriting the value it has
                // just read.
                if (fromUser) {
                    prefs.save(SmsPreferences.PREF_SIZE_HEAD, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // The maximum is set here, before onResume calls setProgress. A SeekBar clamps progress to
        // its maximum, so restoring a value before this would cut it short.
        sizeHead.setMax(headMax - headMin);


        sizeBorder = (SettingsSeekbarView) view.findViewById(R.id.size_border);
        sizeBorder.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Border has no min offset: progress 0..10 is applied and stored as is.
                headImage.setBorder(progress);
                if (fromUser) {
                    prefs.save(SmsPreferences.PREF_BORDER, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sizeBorder.setMax(10);



        sizePopup = (SettingsSeekbarView) view.findViewById(R.id.size_popup);
        sizePopup.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewPopup.getLayoutParams();
                // Only the popup width follows this bar; its height keeps its layout value.
                progress += popupMin;
                params.width = progress;
                previewPopup.setLayoutParams(params);
                if (fromUser) {
                    prefs.save(SmsPreferences.PREF_SIZE_POPUP, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        sizePopup.setMax(popupMax - popupMin);

        opacity = (SettingsSeekbarView) view.findViewById(R.id.opacity);
        opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Head and popup share one alpha. For example, progress 128 gives 128 / 255 ≈
                // 0.502.
                float value = progress / alphaMax;
                previewHead.setAlpha(value);
                previewPopup.setAlpha(value);
                if (fromUser) {
                    prefs.save(SmsPreferences.PREF_ALPHA, value);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        opacity.setMax((int) alphaMax);

        sizeTime = (SettingsSeekbarView) view.findViewById(R.id.size_font_time);
        sizeTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The time font size is timeMin plus progress, and that absolute value is both
                // applied and stored.
                messages.setTimeFontSize(timeMin + progress);
                if (fromUser) {
                    prefs.save(SmsPreferences.PREF_SIZE_FONT_TIME, timeMin + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        sizeTime.setMax(timeMax - timeMin);


        sizeMessage = (SettingsSeekbarView) view.findViewById(R.id.size_font_message);
        sizeMessage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Works the same way as the time font bar, with the message bounds.
                messages.setMessageFontSize(messageMin + progress);
                if (fromUser) {
                    prefs.save(SmsPreferences.PREF_SIZE_FONT_MESSAGE, messageMin + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        sizeMessage.setMax(messageMax - messageMin);

        colorHead = (SettingsColorView) view.findViewById(R.id.color);
        colorHead.setOnColorChangedListener(new SettingsColorView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, boolean fromUser) {
                // One picked color drives five preview parts: head background, letter drawable,
                // inbox bubbles, selector and reply.
                headImage.setBackgroundColor(color);
                letterDrawable.setColor(color);
                messages.setInboxColor(color);
                messages.setSelectorColor(color);
                reply.setColor(color);
                if (fromUser) {
                    prefs.save(SmsPreferences.PREF_COLOR, color);
                }
            }
        });

        backgroundColor = (SettingsColorView) view.findViewById(R.id.color_background);
        backgroundColor.setOnColorChangedListener(new SettingsColorView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, boolean fromUser) {
                // MULTIPLY tints the existing background drawable, so white parts of it take on
                // the picked color and darker parts darken further.
                popupBackground.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                if (fromUser) {
                    prefs.save(SmsPreferences.PREF_COLOR_BACKGROUND, color);
                }
            }
        });

        colorFontMessage = (SettingsSeekbarView) view.findViewById(R.id.font_color_message);
        colorFontMessage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress becomes a grey with equal red, green and blue. For example, 64
                // gives rgb(64, 64, 64), and the whole packed color is stored.
                int color = Color.rgb(progress, progress, progress);
                messages.setInboxFontColor(color);
                if (fromUser) {
                    prefs.save(SmsPreferences.PREF_COLOR_FONT_MESSAGE, color);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        colorFontMessage.setMax(255);

        reset = (SettingsView) view.findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each control below turns the stored value back into progress. This inverts what its
        // listener computed, so the preview is restyled to match.
        badge.setChecked(prefs.getBool(SmsPreferences.PREF_BADGE, SmsPreferences.VALUE_BADGE), true);

        // Subtracting headMin undoes the listener's offset. For example, a stored 70 px with
        // headMin 40 sets progress 30.
        sizeHead.setProgress(prefs.getDimension(SmsPreferences.PREF_SIZE_HEAD, R.dimen.head_size) - headMin);

        sizeBorder.setProgress(prefs.getDimension(SmsPreferences.PREF_BORDER, R.dimen.head_border));

        // With no stored value, the popup defaults to its maximum size, matching what reset sets.
        sizePopup.setProgress(prefs.getDimension(SmsPreferences.PREF_SIZE_POPUP, R.dimen.popup_size_max) - popupMin);

        // The int cast truncates. For example, a stored 0.5 becomes 127.5 and then 127, one step
        // below the midpoint.
        opacity.setProgress((int) (prefs.getFloat(SmsPreferences.PREF_ALPHA, SmsPreferences.VALUE_ALPHA) * alphaMax));

        // getFontSize must return the same density-independent whole number the listener stored.
        // Otherwise subtracting timeMin puts the bar at the wrong place.
        sizeTime.setProgress(prefs.getFontSize(SmsPreferences.PREF_SIZE_FONT_TIME, R.dimen.message_time_font_size) - timeMin);

        sizeMessage.setProgress(prefs.getFontSize(SmsPreferences.PREF_SIZE_FONT_MESSAGE, R.dimen.message_font_size) - messageMin);

        // Here the color setters are called with false, while reset calls them with true.
        colorHead.setColor(prefs.getColor(SmsPreferences.PREF_COLOR, R.color.theme_dark), false);

        backgroundColor.setColor(prefs.getColor(SmsPreferences.PREF_COLOR_BACKGROUND, R.color.theme_background), false);

        // The red channel recovers the progress because the listener always stores a grey. For
        // example, rgb(64, 64, 64) restores progress 64.
        colorFontMessage.setProgress(Color.red(prefs.getColor(SmsPreferences.PREF_COLOR_FONT_MESSAGE, R.color.text_message)));
    }

    private void reset() {
        // This method has no explicit save for the badge; PREF_BADGE is written only in the badge
        // listener.
        badge.setChecked(SmsPreferences.VALUE_BADGE, true);

        // Each default is set on the bar as its offset from min and stored as the absolute value,
        // the same two forms the listeners use.
        sizeHead.setProgress(getResources().getDimensionPixelSize(R.dimen.head_size) - headMin);
        prefs.save(SmsPreferences.PREF_SIZE_HEAD, getResources().getDimensionPixelSize(R.dimen.head_size));

        sizeBorder.setProgress(getResources().getDimensionPixelSize(R.dimen.head_border));
        prefs.save(SmsPreferences.PREF_BORDER, getResources().getDimensionPixelSize(R.dimen.head_border));

        sizePopup.setProgress(getResources().getDimensionPixelSize(R.dimen.popup_size_max) - popupMin);
        prefs.save(SmsPreferences.PREF_SIZE_POPUP, getResources().getDimensionPixelSize(R.dimen.popup_size_max));

        // The opacity bar goes to its top of 255, while the stored value is the VALUE_ALPHA
        // constant.
        opacity.setProgress((int)alphaMax);
        prefs.save(SmsPreferences.PREF_ALPHA, SmsPreferences.VALUE_ALPHA);

        // Same pixel-to-density conversion as timeMin in onCreate, so the default and the bounds
        // are in the same units before subtracting.
        sizeTime.setProgress((int)(
                getResources().getDimension(R.dimen.message_time_font_size) /
                getResources().getDisplayMetrics().density) -
                timeMin);
        prefs.save(SmsPreferences.PREF_SIZE_FONT_TIME, (int) (getResources().getDimension(R.dimen.message_time_font_size) /
                getResources().getDisplayMetrics().density));

        sizeMessage.setProgress((int)(getResources().getDimension(R.dimen.message_font_size) /
                getResources().getDisplayMetrics().density)
                - messageMin);
        prefs.save(SmsPreferences.PREF_SIZE_FONT_MESSAGE, (int) (getResources().getDimension(R.dimen.message_font_size) /
                getResources().getDisplayMetrics().density));

        // No explicit save follows for these two colors. PREF_COLOR and PREF_COLOR_BACKGROUND are
        // written only by the color listeners, and only when their fromUser flag is true.
        colorHead.setColor(getResources().getColor(R.color.theme_dark), true);
        backgroundColor.setColor(getResources().getColor(R.color.theme_background), true);
        // The resource color's red channel sets the grey bar. The full resource color is stored,
        // so onResume reads the same red value back.
        colorFontMessage.setProgress(Color.red(getResources().getColor(R.color.text_message)));
        prefs.save(SmsPreferences.PREF_COLOR_FONT_MESSAGE, getResources().getColor(R.color.text_message));
    }

}
