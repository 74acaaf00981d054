/*
 * Casts rays, each built from two points, at the triangle (0,0,0) (1,0,0) (0,1,0) in the z = 0
 * plane. It checks the result codes of intersectRayAndTriangle: 1 for a hit with the point
 * written, 0 for a miss, -1 for a degenerate triangle and 2 for a ray lying in or parallel to the
 * plane.
 */
package com.welranor.ray;

import static org.junit.Assert.*;
import org.junit.Test;

public class TriangleTest {
	private static final Triangle TRI = new Triangle(new float[] {0, 0, 0}, new float[] {1, 0, 0}, new float[] {0, 1, 0});

	private static int cast(Triangle t, float[] p0, float[] p1, float[] point) {
		return Triangle.intersectRayAndTriangle(new Ray(p0, p1), t, point);
	}

	@Test
	public void hitsFromEitherSideInsideOrOnAnEdgeAndBeyondP1() {
		float[] point = new float[3];
		assertEquals(1, cast(TRI, new float[] {0.25f, 0.25f, 5}, new float[] {0.25f, 0.25f, -5}, point));
		assertArrayEquals(new float[] {0.25f, 0.25f, 0}, point, 1e-6f);
		// Both points lie below the plane, so this hit shows that the ray runs on from p0 through
		// p1 rather than stopping at p1.
		assertEquals(1, cast(TRI, new float[] {0.2f, 0.3f, -4}, new float[] {0.2f, 0.3f, -2}, point));
		assertArrayEquals(new float[] {0.2f, 0.3f, 0}, point, 1e-6f);
		// slanted, landing on the hypotenuse
		assertEquals(1, cast(TRI, new float[] {1.5f, 1.5f, 2}, new float[] {1, 1, 1}, point));
		assertArrayEquals(new float[] {0.5f, 0.5f, 0}, point, 1e-5f);
	}

	@Test
	public void missesBehindDegenerateAndParallel() {
		float[] point = {9, 9, 9};
		assertEquals("outside", 0, cast(TRI, new float[] {0.6f, 0.6f, 5}, new float[] {0.6f, 0.6f, -5}, point));
		// The ray points away from the plane, which lies behind p0, so it counts as a miss.
		assertEquals("behind p0", 0, cast(TRI, new float[] {0.25f, 0.25f, -1}, new float[] {0.25f, 0.25f, -5}, point));
		assertArrayEquals("no hit leaves the point", new float[] {9, 9, 9}, point, 0f);
		Triangle line = new Triangle(new float[] {0, 0, 0}, new float[] {1, 1, 0}, new float[] {2, 2, 0});
		assertEquals("degenerate", -1, cast(line, new float[] {1, 1, 5}, new float[] {1, 1, -5}, point));
		// A ray lying in the plane gives 2 even though it crosses the triangle.
		assertEquals("in the plane", 2, cast(TRI, new float[] {-1, 0.25f, 0}, new float[] {2, 0.25f, 0}, point));
		assertEquals("parallel above", 2, cast(TRI, new float[] {0, 0, 1}, new float[] {1, 1, 1}, point));
	}
}
