/*
 * Holds the shared preference keys and default values for the SMS heads, popups and trash. Readers
 * pass a key and a fallback to Preferences. The VALUE_ constants serve as fallbacks for the
 * boolean and alpha settings, while colors and sizes get their fallbacks from resources at the
 * call site. Only the activation key sits under the sms prefix; the rest live under head or
 * head.popup.
 */
package com.dalnonix.dashdow.sms.prefs;

public class SmsPreferences {

    public static final String PREF_ACTIVE = "com.dalnonix.dashdow.sms.ACTIVE";

    public static final String PREF_BADGE = "com.dalnonix.dashdow.head.BADGE";
    public static final String PREF_COLOR = "com.dalnonix.dashdow.head.COLOR";
    public static final String PREF_BORDER = "com.dalnonix.dashdow.head.BORDER";

    public static final String PREF_ALPHA = "com.dalnonix.dashdow.head.ALPHA";

    /**
     * These are used as prefixes: AbstractSmsService appends the head id, so each head keeps its
     * own position. For example, PREF_X + 42 gives a key ending in X42.
     */
    public static final String PREF_X = "com.dalnonix.dashdow.head.X";
    public static final String PREF_Y = "com.dalnonix.dashdow.head.Y";

    public static final String PREF_SIZE_HEAD = "com.dalnonix.dashdow.head.SIZE_HEAD";

    public static final String PREF_UNLOCK = "com.dalnonix.dashdow.head.popup.UNLOCK";
    public static final String PREF_LOCKSCREEN = "com.dalnonix.dashdow.head.LOCKSCREEN";
    public static final String PREF_SNAP = "com.dalnonix.dashdow.head.SNAP";
    public static final String PREF_POPUP_ON_DATA = "com.dalnonix.dashdow.head.popup.SHOW_POPUP_ON_DATA";

    public static final String PREF_CLOSE_ON_SEND = "com.dalnonix.dashdow.head.CLOSE_ON_SEND";

    public static final String PREF_COLOR_BACKGROUND = "com.dalnonix.dashdow.head.COLOR_BACKGROUND";

    public static final String PREF_COLOR_FONT_MESSAGE = "com.dalnonix.dashdow.head.COLOR_FONT_MESSAGE";
    public static final String PREF_COLOR_FONT_MESSAGE_OUTBOX = "com.dalnonix.dashdow.head.COLOR_FONT_MESSAGE_OUTBOX";

    public static final String PREF_COLOR_OUTBOX = "com.dalnonix.dashdow.head.COLOR_OUTBOX";

    public static final String PREF_SIZE_FONT_MESSAGE = "com.dalnonix.dashdow.head.SIZE_FONT_MESSAGE";
    public static final String PREF_SIZE_FONT_TIME = "com.dalnonix.dashdow.head.SIZE_FONT_TIME";
    public static final String PREF_SIZE_POPUP = "com.dalnonix.dashdow.head.popup.SIZE_POPUP";

    public static final boolean VALUE_ACTIVE = true;
    public static final boolean VALUE_BADGE = true;
    /**
     * 1.0f keeps heads and popups fully opaque unless the user changes it.
     */
    public static final float VALUE_ALPHA = 1.0f;
    public static final boolean VALUE_LOCKSCREEN = true;
    public static final boolean VALUE_UNLOCK = true;
    public static final boolean VALUE_CLOSE_ON_SEND = false;
    public static final boolean VALUE_POPUP_ON_DATA = true;

}
