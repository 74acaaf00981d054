/*
 * Checks PreferenceHelper against Robolectric's default shared preferences. With nothing stored,
 * loadSettings gives the defaults. Every store method writes a value that both the same helper and
 * a fresh helper built on the preferences read back.
 */
package com.welranor.faces;

import static org.junit.Assert.*;
import android.content.Context;
import android.preference.PreferenceManager;
import com.welranor.faces.datamodel.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void defaultsWhenNothingIsStored() {
		PreferenceHelper helper = new PreferenceHelper(context);
		Settings s = helper.loadSettings();
		assertSame("loadSettings refills the Settings that callers hold", helper.getSettings(), s);
		assertTrue(s.isSoundFlag());
		// The defaults expected: sound on, 3 boxes, country "rus", eye off, and both scores 0.
		assertEquals(3, s.getBoxQty());
		assertEquals("rus", s.getCountry());
		assertFalse(s.isEyeFlag());
		assertEquals(0, s.getCounter().getMaxScore());
		assertEquals(0, s.getCounter().getYourScore());
	}

	@Test
	public void everySettingIsStoredAndLoadedBack() {
		PreferenceHelper helper = new PreferenceHelper(context);
		Counter counter = new Counter();
		counter.setMaxScore(140);
		counter.setYourScore(60);
		helper.storeCounter(counter);
		helper.storeBoxQty(5);
		helper.storeCountry("usa");
		helper.storeSoundFlag(false);
		helper.saveEyeFlag(true);
		// loadSettings refills the helper's held Settings from what was just stored. The second
		// helper, built straight on the default preferences, shows that the values reached the
		// preferences themselves.
		helper.loadSettings();
		Settings reread = new PreferenceHelper(PreferenceManager.getDefaultSharedPreferences(context)).loadSettings();
		// The same checks run on both Settings, so they must agree on every field.
		for (Settings s : new Settings[] {helper.getSettings(), reread}) {
			assertEquals(140, s.getCounter().getMaxScore());
			assertEquals(60, s.getCounter().getYourScore());
			assertEquals(5, s.getBoxQty());
			assertEquals("usa", s.getCountry());
			assertFalse(s.isSoundFlag());
			assertTrue(s.isEyeFlag());
		}
	}
}
