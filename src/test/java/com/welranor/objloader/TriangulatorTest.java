/*
 * Checks that a polygon of n indices becomes n-2 triangles fanned in order from its first index,
 * and that fewer than three indices give an empty list.
 */
package com.welranor.objloader;

import static org.junit.Assert.*;
import java.util.*;
import org.junit.Test;

public class TriangulatorTest {

	@Test
	public void polygonsBecomeAFanAroundTheFirstPointAndTooFewPointsNothing() {
		assertEquals(List.of(7, 8, 9, 7, 9, 4), Triangulator.triangulate(new Vector<>(List.of(7, 8, 9, 4))));
		assertEquals(List.of(0, 1, 2, 0, 2, 3, 0, 3, 4), Triangulator.triangulate(new Vector<>(List.of(0, 1, 2, 3, 4))));
		assertTrue(Triangulator.triangulate(new Vector<>(List.of(1, 2))).isEmpty());
		assertTrue(Triangulator.triangulate(new Vector<>()).isEmpty());
	}
}
