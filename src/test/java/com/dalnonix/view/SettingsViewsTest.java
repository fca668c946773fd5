/*
 * Builds settings row views in a Robolectric activity, from attribute sets or from none, and
 * checks what each row shows and what its listeners report. Every listener appends to one shared
 * list, which each test compares in order at the end.
 */
package com.dalnonix.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnonix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SettingsViewsTest {
	private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * JUnit makes a fresh instance per test, so this list holds only that test's listener calls.
	 */
	private final List<Object> heard = new ArrayList<>();

	/** Job 15: a radio row shows its title, subtitle and colour; a tap flips the button both ways. */
	@Test
	public void radioButtonRow() {
		SettingsRadioButtonView row = new SettingsRadioButtonView(context, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.title, "Ring").addAttribute(R.attr.subtitle, "Loudly")
				.addAttribute(R.attr.color, "#ff0000").build());
		assertEquals("Ring", ((TextView) row.findViewById(R.id.text)).getText().toString());
		TextView sub = row.findViewById(R.id.subtext);
		assertEquals("Loudly", sub.getText().toString());
		assertEquals(View.VISIBLE, sub.getVisibility());
		// The #ff0000 colour attribute ends up as the radio button's tint, which is compared as
		// Color.RED.
		assertEquals(Color.RED, ((RadioButton) row.findViewById(R.id.radiobutton)).getButtonTintList().getDefaultColor());
		row.setOnCheckedChangeListener((b, checked) -> heard.add(checked));
		row.performClick();
		row.performClick();
		assertEquals(Arrays.asList(true, false), heard);
		assertFalse(row.isChecked());
		SettingsRadioButtonView plain = new SettingsRadioButtonView(context);
		assertEquals(View.GONE, plain.findViewById(R.id.subtext).getVisibility());
		// With no attributes, the subtitle is hidden and the tint is white.
		assertEquals(Color.WHITE, ((RadioButton) plain.findViewById(R.id.radiobutton)).getButtonTintList().getDefaultColor());
	}

	/** Job 15: a picker row shows only the bars its attributes name; a touch at a bar's left end sets its part. */
	@Test
	public void colorPickerRowLinksNamedBars() {
		SettingsColorPickerView a = picker(R.attr.opacityBar, R.attr.svBar);
		bars(a, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
		touch(a, R.id.opacitybar);
		touch(a, R.id.svbar);
		SettingsColorPickerView b = picker(R.attr.saturationBar, R.attr.valueBar);
		bars(b, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
		touch(b, R.id.saturationbar);
		touch(b, R.id.valuebar);
		// The first picker starts red. Opacity at its left end gives alpha 0, so 0x00ff0000, then
		// the sv bar's left end gives white with that alpha, so 0x00ffffff. In the second picker,
		// saturation at its left end turns red into white, then value at its left end turns it
		// black.
		assertEquals(Arrays.asList(0x00ff0000, 0x00ffffff, Color.WHITE, Color.BLACK), heard);
	}

	/** setChecked calls the listener first only when asked to; the box's own listener hears real changes. */
	@Test
	public void checkBoxSetCheckedFiresListener() {
		SettingsCheckBoxView box = new SettingsCheckBoxView(context);
		box.setOnCheckedChangeListener((b, checked) -> heard.add(checked + "/" + box.isChecked()));
		box.setChecked(false, true);
		box.setChecked(true, false);
		box.setChecked(true, false);
		box.setChecked(false, true);
		box.performClick();
		// Trace: notify-first reports false while the box is still false; the real change reports
		// true; a repeated true changes nothing. Notify-first reports false while the box is still
		// true, then the real change reports false. The click toggles it back to true.
		assertEquals(Arrays.asList("false/false", "true/true", "false/true", "false/false", "true/true"), heard);
	}

	private SettingsColorPickerView picker(int bar, int other) {
		SettingsColorPickerView v = new SettingsColorPickerView(context, Robolectric.buildAttributeSet()
				.addAttribute(bar, "true").addAttribute(other, "true").build());
		// This is set before the listener is attached, so the starting red is not added to the
		// list.
		v.setColor(Color.RED);
		v.setOnColorChangeListener(heard::add);
		// The width is exactly 480 and the height unspecified, then the view is laid out, so each
		// bar has a size and height/2 is a point on it.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		v.layout(0, 0, 480, v.getMeasuredHeight());
		return v;
	}

	private static void bars(View v, int... shown) {
		int[] ids = {R.id.opacitybar, R.id.saturationbar, R.id.svbar, R.id.valuebar};
		// The ids are listed in the same order as the expected visibilities.
		for (int n = 0; n < 4; n++) assertEquals(shown[n], v.findViewById(ids[n]).getVisibility());
	}

	private static void touch(View v, int id) {
		View bar = v.findViewById(id);
		// The touch is ACTION_DOWN at x 0 and half the bar's height, which is the bar's left end.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f, 0));
	}
}
