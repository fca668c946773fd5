/*
 * Checks the style tab of the settings activity: each control change is saved under its preference
 * key, the reset entry writes every default, and the previews draw whatever is saved. Tests reach
 * the tab through style(), change controls with key presses, touches and picker dialogs, and then
 * read prefs back. shows() compares the preview views, including pixels drawn from the head image,
 * against the saved values.
 */
package com.dalnonix.dashdow.sms.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnonix.color.ColorPicker;
import com.dalnonix.messaging.Messages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleTest {
    private static final String K = "com.dalnonix.dashdow.head.";
    /**
     * Integer keys in the same order as the defaults array in the reset test. The two are compared
     * index by index, so a new key must go in both lists at the same position.
     */
    private static final String[] INTS = {"SIZE_HEAD", "BORDER", "popup.SIZE_POPUP", "SIZE_FONT_TIME",
            "SIZE_FONT_MESSAGE", "COLOR_FONT_MESSAGE", "COLOR", "COLOR_BACKGROUND"};
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Job 5, and the rule that onResume's restoring (and a cancelled picker) saves nothing. */
    @Test
    public void userMovesChangePreviewAndSave() {
        Activity a = style();
        // Nothing is saved before any user action, which shows that restoring the controls on
        // resume writes no preference.
        assertFalse(prefs.contains(K + "ALPHA"));
        for (String k : INTS) assertFalse(k, prefs.contains(K + k));
        pick(a, R.id.color, 0, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.contains(K + "COLOR"));
        a.findViewById(R.id.badge_visibility).performClick();
        for (int id : new int[] {R.id.size_dashdow, R.id.size_border, R.id.size_popup, R.id.opacity,
                R.id.size_font_time, R.id.size_font_message, R.id.font_color_message})
            a.findViewById(id).findViewById(R.id.seekbar).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // pick returns the colour the picker holds after the button press, and that colour must be
        // the saved one.
        assertEquals(pick(a, R.id.color, 0, AlertDialog.BUTTON_POSITIVE), i("COLOR"));
        assertEquals(pick(a, R.id.color_background, 1, AlertDialog.BUTTON_POSITIVE), i("COLOR_BACKGROUND"));
        // The fallback is true, the badge's default, so a false reading proves the toggle was
        // written.
        assertFalse(prefs.getBoolean(K + "BADGE", true));
        shows(a);
        // A freshly built activity must show the same saved values, so the previews are checked on
        // restore as well as on live change.
        shows(style());
    }

    /** Job 6: reset brings every control back to its default and saves it. */
    @Test
    public void resetRestoresAndSavesDefaults() {
        // Seeds every key with a non-default value (1, 0.5, false) so the reset has something to
        // overwrite.
        SharedPreferences.Editor e = prefs.edit().putBoolean(K + "BADGE", false).putFloat(K + "ALPHA", .5f);
        for (String k : INTS) e.putInt(K + k, 1);
        e.commit();
        Activity a = style();
        a.findViewById(R.id.reset).performClick();
        Resources r = a.getResources();
        float d = r.getDisplayMetrics().density;
        // The two font sizes are saved in dp-like units: pixels divided by density, truncated by
        // the int cast. For example, a 28-pixel dimension at density 2 gives 14.
        int[] defaults = {r.getDimensionPixelSize(R.dimen.head_size), r.getDimensionPixelSize(R.dimen.head_border),
                r.getDimensionPixelSize(R.dimen.popup_size_max), (int) (r.getDimension(R.dimen.message_time_font_size) / d),
                (int) (r.getDimension(R.dimen.message_font_size) / d), r.getColor(R.color.text_message),
                r.getColor(R.color.theme_dark), r.getColor(R.color.theme_background)};
        for (int n = 0; n < INTS.length; n++) assertEquals(INTS[n], defaults[n], i(INTS[n]));
        assertTrue(prefs.getBoolean(K + "BADGE", false));
        assertEquals(1, prefs.getFloat(K + "ALPHA", 0), 0);
        shows(a);
    }

    private int i(String key) {
        // The -1 fallback makes a missing key show up as a mismatch against the real value.
        return prefs.getInt(K + key, -1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Activity style() {
        Activity a = Robolectric.buildActivity(Main.class).setup().get();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        return a;
    }

    private static void touch(View v, float x, float y) {
        // A DOWN then UP at the same spot makes a tap, with time 0 and meta state 0.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Opens the row's picker, moves the SV bar to full colour and the wheel to hue 180 (at=0) or 270, presses button. */
    private static int pick(Activity a, int id, int at, int button) {
        a.findViewById(id).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPicker p = dialog.findViewById(R.id.picker);
        View sv = dialog.findViewById(R.id.svbar);
        // Tapping the centre of the SV bar fixes the full-colour point before a hue is chosen.
        touch(sv, sv.getWidth() / 2f, sv.getHeight() / 2f);
        // edge is 12 dp in pixels, an inset from the picker's border. At density 3 it is 36 px,
        // and mid is half the picker's width.
        float edge = 12 * a.getResources().getDisplayMetrics().density, mid = p.getWidth() / 2f;
        touch(p, at == 0 ? edge : mid, at == 0 ? mid : edge);
        dialog.getButton(button).performClick();
        idle();
        return p.getColor();
    }

    /** Asserts that the preview shows every saved value (the ring count needs a head colour without red). */
    private void shows(Activity a) {
        // The idle lets the preview apply the latest prefs before reading.
        idle();
        View head = a.findViewById(R.id.head_preview), popup = a.findViewById(R.id.popup_preview);
        Messages m = a.findViewById(R.id.messages);
        View row = m.getAdapter().getView(0, null, m);
        TextView text = row.findViewById(R.id.message_text);
        float sp = a.getResources().getDisplayMetrics().scaledDensity, alpha = prefs.getFloat(K + "ALPHA", -1);
        assertEquals(prefs.getBoolean(K + "BADGE", false), a.findViewById(R.id.badge).getVisibility() == View.VISIBLE);
        assertEquals(i("SIZE_HEAD"), head.getLayoutParams().height);
        assertEquals(i("SIZE_HEAD"), head.getLayoutParams().width);
        assertEquals(i("popup.SIZE_POPUP"), popup.getLayoutParams().width);
        assertEquals(alpha, head.getAlpha(), 0);
        assertEquals(alpha, popup.getAlpha(), 0);
        // Saved sizes are multiplied by scaledDensity to give pixels; a tolerance of 0.1 allows
        // for float rounding.
        assertEquals(i("SIZE_FONT_TIME") * sp, ((TextView) row.findViewById(R.id.message_time)).getTextSize(), .1);
        assertEquals(i("SIZE_FONT_MESSAGE") * sp, text.getTextSize(), .1);
        assertEquals(i("COLOR_FONT_MESSAGE"), text.getCurrentTextColor());
        assertEquals(i("COLOR"), tint(row.findViewById(R.id.message)));
        assertEquals(i("COLOR_BACKGROUND"), tint(a.findViewById(R.id.popup)));
        View image = a.findViewById(R.id.image);
        int w = image.getWidth();
        Bitmap b = Bitmap.createBitmap(w, image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(b));
        // The pixel at a quarter of the way to the centre, (w/2, w/8), must have exactly the head
        // colour.
        assertEquals(i("COLOR"), b.getPixel(w / 2, w / 8));
        int ring = 0;
        while (Color.red(b.getPixel(w / 2, ring)) > 127) ring++;
        assertEquals(i("BORDER"), ring);
    }

    private static int tint(View v) {
        // The preview tints backgrounds with a PorterDuffColorFilter, and its colour is the saved
        // one.
        return ((PorterDuffColorFilter) v.getBackground().getColorFilter()).getColor();
    }
}
