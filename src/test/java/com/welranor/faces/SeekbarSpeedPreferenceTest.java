/*
 * Checks SeekbarSpeedPreference on a Robolectric activity. Its view shows the range and the XML
 * default, and moving the SeekBar persists the new value under the preference's key. A second
 * preference on the same key then starts from the stored value.
 */
package com.welranor.faces;

import static org.junit.Assert.*;
import android.app.Activity;
import android.preference.*;
import android.util.AttributeSet;
import android.view.View;
import android.widget.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SeekbarSpeedPreferenceTest {

	/**
	 * Returns the text of the TextView with the given id inside the preference's view.
	 */
	private static String text(View layout, int id) {
		return ((TextView) layout.findViewById(id)).getText().toString();
	}

	@Test
	public void showsItsRangeAndPersistsTheValueTheSeekBarIsMovedTo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Only android:defaultValue is given, "5", so the range falls back to its built-in limits.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.defaultValue, "5").build();
		PreferenceScreen screen = new PreferenceManager(activity, 0).createPreferenceScreen(activity);
		SeekbarSpeedPreference pref = new SeekbarSpeedPreference(activity, attrs);
		pref.setKey("speed_key");
		pref.setPersistent(true);
		// Adding the preference to a screen attaches it to a PreferenceManager, which it needs in
		// order to read and persist its value.
		screen.addPreference(pref);
		View layout = pref.onCreateView(new FrameLayout(activity));

		// no XML min/max: 1..10 on progress 0..9; the XML default shows first
		assertEquals("1", text(layout, R.id.speed_min_value));
		assertEquals("10", text(layout, R.id.speed_max_value));
		assertEquals("5", text(layout, R.id.speed_current_value));
		SeekBar bar = layout.findViewById(R.id.speed_seek_bar);
		// Progress is the value minus the minimum of 1: max 10 gives 9 and value 5 gives 4, and
		// progress 7 below maps back to 8.
		assertEquals(9, bar.getMax());
		assertEquals(4, bar.getProgress());

		bar.setProgress(7);
		assertEquals("8", text(layout, R.id.speed_current_value));
		// The value is stored as an int; -1 as the fallback shows that something was written.
		assertEquals(8, PreferenceManager.getDefaultSharedPreferences(activity).getInt("speed_key", -1));

		// made again on that key it shows the stored value, not the XML default
		SeekbarSpeedPreference again = new SeekbarSpeedPreference(activity, attrs);
		again.setKey("speed_key");
		screen.addPreference(again);
		View layout2 = again.onCreateView(new FrameLayout(activity));
		assertEquals("8", text(layout2, R.id.speed_current_value));
		assertEquals(7, ((SeekBar) layout2.findViewById(R.id.speed_seek_bar)).getProgress());
	}
}
