/*
 * Checks the helpers for date strings, byte sizes in SI and binary units, and lengths with a cm or
 * mm suffix read as millimetres.
 */
package com.welranor.util;

import static org.junit.Assert.*;
import java.util.Locale;
import org.junit.Test;

public class CommonUtilsTest {

	@Test
	public void zeroTimeGivesAnEmptyDate() {
		assertEquals("", CommonUtils.createDatestring(0));
		assertFalse(CommonUtils.createDatestring(86_400_000L).isEmpty());
	}

	@Test
	public void bytesInSiAndBinaryUnits() {
		Locale saved = Locale.getDefault();
		// The US locale fixes the decimal point in "1.0 kB"; the finally block restores the saved
		// default so other tests keep it.
		Locale.setDefault(Locale.US);
		try {
			assertEquals("999 B", CommonUtils.bytesToOther(999, true));
			assertEquals("1.0 kB", CommonUtils.bytesToOther(1000, true));
			assertEquals("1.5 MB", CommonUtils.bytesToOther(1_500_000, true));
			assertEquals("1023 B", CommonUtils.bytesToOther(1023, false));
			assertEquals("1.5 KiB", CommonUtils.bytesToOther(1536, false));
			// 2L << 30 is 2 GiB; as an int, 2 << 30 would overflow to a negative value.
			assertEquals("2.0 GiB", CommonUtils.bytesToOther(2L << 30, false));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void centimetresAndMillimetresAreReadAsMillimetres() {
		assertEquals(120f, CommonUtils.parseFloatWithSpaceAndSuffixSm("12 cm"), 1e-4f);
		// A comma is read as the decimal point, so 12,5 cm is 12.5 cm, which is 125 mm.
		assertEquals(125f, CommonUtils.parseFloatWithSpaceAndSuffixSm("12,5 cm"), 1e-4f);
		assertEquals(-2.4f, CommonUtils.parseFloatWithSpaceAndSuffixSm("-2.4 mm"), 1e-6f);
		// With no suffix the number is kept as it stands.
		assertEquals(12.123f, CommonUtils.parseFloatWithSpaceAndSuffixSm("12,123"), 1e-6f);
		assertThrows(NumberFormatException.class, () -> CommonUtils.parseFloatWithSpaceAndSuffixSm("3 in"));
	}
}
