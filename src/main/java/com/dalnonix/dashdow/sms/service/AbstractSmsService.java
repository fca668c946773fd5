/*
 * Runs the SMS heads: it builds each head, its popup and the trash target from stored preferences,
 * and relays send progress from SmsController into the open heads. onCreate wires the preferences
 * and the controller listener before the base service starts. onDestroy releases them after the
 * base service stops. Send events are routed by phone number hash, the same id AbstractSmsReceiver
 * uses when it shows a conversation.
 */
package com.dalnonix.dashdow.sms.service;

import android.graphics.Point;
import android.view.ViewGroup;

import com.dalnonix.dashdow.Head;
import com.dalnonix.dashdow.Popup;
import com.dalnonix.dashdow.Trash;
import com.dalnonix.dashdow.service.HeadService;
import com.dalnonix.dashdow.sms.R;
import com.dalnonix.dashdow.sms.head.SmsHead;
import com.dalnonix.dashdow.sms.head.SmsPopup;
import com.dalnonix.dashdow.sms.head.SmsTrash;
import com.dalnonix.dashdow.sms.prefs.SmsPreferences;
import com.dalnonix.dashdow.utils.Utils;
import com.dalnonix.prefs.Preferences;
import com.dalnonix.sms.SmsController;
import com.dalnonix.sms.parcelable.ParcelableSmsStatus;

public abstract class AbstractSmsService extends HeadService {

    private Preferences preferences;
    private SmsController smsController;

    @Override
    public void onCreate() {
        preferences = new Preferences(getApplicationContext());
        smsController = SmsController.getInstance(getApplicationContext());
        // Each callback maps to a status code: 1 sending, 2 sent, 3 delivered, 4 error.
        smsController.setListener(new SmsController.SmsListener() {
            @Override
            public void onSending(long statusId, String phoneNumber) {
                status(statusId, phoneNumber, 1);
            }

            @Override
            public void onSent(long statusId, String phoneNumber) {
                status(statusId, phoneNumber, 2);
            }

            @Override
            public void onDelivered(long statusId, String phoneNumber) {
                status(statusId, phoneNumber, 3);
            }

            @Override
            public void onError(long statusId, String phoneNumber, int errorCode) {
                status(statusId, phoneNumber, 4);
            }
        });
        // The fields are assigned first, so a build method run during the base onCreate already
        // finds them set.
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is destroyed after the base teardown, and then both fields are cleared,
        // so no build method may run after this.
        smsController.destroy();
        preferences = null;
        smsController = null;
    }

    @Override
    public Head.Builder buildHead(int id) {
        // The head is square and sized from the stored head size. Without a saved position it
        // starts at the right edge, vertically centred: a display width of 1080 and a size of 150
        // give x 930, and a centre of 960 gives y 885.
        int widthHead = preferences.getDimension(SmsPreferences.PREF_SIZE_HEAD, R.dimen.head_size);
        return new Head.Builder(getApplicationContext(), new SmsHead(getApplicationContext()))
                .setWidth(widthHead)
                .setHeight(widthHead)
                .setPosition(new Point(
                        preferences.getInt(SmsPreferences.PREF_X + id, Utils.getDisplayWidth(getApplicationContext()) - widthHead),
                        preferences.getInt(SmsPreferences.PREF_Y + id, Utils.getCenterY(getApplicationContext()) - widthHead / 2)))
                .setLockscreen(preferences.getBool(SmsPreferences.PREF_LOCKSCREEN, SmsPreferences.VALUE_LOCKSCREEN))
                .setAlpha(preferences.getFloat(SmsPreferences.PREF_ALPHA, SmsPreferences.VALUE_ALPHA))
                .setFeedback(0.8f)
                .setSnap(true)
                .setMoveable(true)
                .setOffset(0.3f);
    }

    @Override
    public Popup.Builder buildPopup(int id) {
        // The popup takes the stored popup width, wraps its content height and is focusable. Its
        // lockscreen and alpha settings follow the same preferences as the head.
        return new Popup.Builder(getApplicationContext(), new SmsPopup(getApplicationContext()))
                .setWidth(preferences.getDimension(SmsPreferences.PREF_SIZE_POPUP, R.dimen.popup_size_max))
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setLockscreen(preferences.getBool(SmsPreferences.PREF_LOCKSCREEN, SmsPreferences.VALUE_LOCKSCREEN))
                .setAlpha(preferences.getFloat(SmsPreferences.PREF_ALPHA, SmsPreferences.VALUE_ALPHA))
                .setFocusable(true);
    }

    @Override
    public Trash.Builder buildTrash() {
        // The trash is 1.2 times the head size, so a head size of 150 gives a 180 square. The size
        // preference is read twice, once for each side.
        return new Trash.Builder(getApplicationContext(), new SmsTrash())
                .setWidth((int) (preferences.getDimension(SmsPreferences.PREF_SIZE_HEAD, R.dimen.head_size) * 1.2f))
                .setHeight((int) (preferences.getDimension(SmsPreferences.PREF_SIZE_HEAD, R.dimen.head_size) * 1.2f))
                .setLockscreen(preferences.getBool(SmsPreferences.PREF_LOCKSCREEN, SmsPreferences.VALUE_LOCKSCREEN))
                .setDetector(0.7f);
    }

    /**
     * Looks up the open head by the phone number's hashCode and pushes a status parcel to it.
     * Events for numbers with no open head are dropped.
     */
    private void status(long statusId, String phoneNumber, int status) {
        if (dashdows.get(phoneNumber.hashCode()) != null) {
            dashdows.get(phoneNumber.hashCode()).update(new ParcelableSmsStatus().setId(statusId).setStatus(status));
        }
    }

}
