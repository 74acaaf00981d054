package com.welranor.ray;

/**
 * A triangle given by three corners, with a ray intersection test.
 */
public class Triangle {
	/** Tolerance for the parallel test (as a cosine) and for the inside test (in s,t). */
	private static final float EPSILON = 1e-6f;

	private final float[] v0;
	private final float[] v1;
	private final float[] v2;

	/**
	 * The corner arrays are kept, not copied; x, y, z each.
	 */
	public Triangle(float[] v0, float[] v1, float[] v2) {
		this.v0 = v0;
		this.v1 = v1;
		this.v2 = v2;
	}

	/**
	 * Intersects the ray from p0 through p1 (and beyond it) with the triangle.
	 * @param ray the ray
	 * @param triangle the triangle
	 * @param point receives x, y, z of the hit, written only when 1 is returned
	 * @return -1 degenerate triangle (zero area), 0 no hit or the triangle lies behind p0,
	 * 1 hit (edges included), 2 the ray lies in the triangle's plane or is parallel to it
	 */
	public static int intersectRayAndTriangle(Ray ray, Triangle triangle, float[] point) {
		// edge vectors and plane normal
		float[] u = sub(triangle.v1, triangle.v0);
		float[] v = sub(triangle.v2, triangle.v0);
		float[] n = cross(u, v);
		float nn = dot(n, n);
		if (nn == 0) {
			return -1;
		}

		float[] p0 = ray.getP0();
		float[] dir = sub(ray.getP1(), p0);
		float[] w0 = sub(p0, triangle.v0);
		float a = -dot(n, w0);
		float b = dot(n, dir);
		// Compared as a cosine, so the test does not depend on the sizes of the triangle or the
		// ray. A zero-length ray also ends up here.
		if (Math.abs(b) <= EPSILON * (float) Math.sqrt(nn * dot(dir, dir))) {
			return 2;
		}

		// the ray parameter of the plane crossing; a negative one lies behind p0
		float r = a / b;
		if (r < 0) {
			return 0;
		}
		float[] hit = {
			p0[0] + r * dir[0],
			p0[1] + r * dir[1],
			p0[2] + r * dir[2]
		};

		// parametric coordinates: hit = v0 + s*u + t*v, inside when s >= 0, t >= 0, s + t <= 1
		float uu = dot(u, u);
		float uv = dot(u, v);
		float vv = dot(v, v);
		float[] w = sub(hit, triangle.v0);
		float wu = dot(w, u);
		float wv = dot(w, v);
		float d = uv * uv - uu * vv;
		if (d == 0) {
			// rounding left no area to work with
			return -1;
		}
		float s = (uv * wv - vv * wu) / d;
		if (s < -EPSILON || s > 1 + EPSILON) {
			return 0;
		}
		float t = (uv * wu - uu * wv) / d;
		if (t < -EPSILON || s + t > 1 + EPSILON) {
			return 0;
		}

		point[0] = hit[0];
		point[1] = hit[1];
		point[2] = hit[2];
		return 1;
	}

	private static float[] sub(float[] a, float[] b) {
		return new float[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
	}

	private static float dot(float[] a, float[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static float[] cross(float[] a, float[] b) {
		return new float[] {
			a[1] * b[2] - a[2] * b[1],
			a[2] * b[0] - a[0] * b[2],
			a[0] * b[1] - a[1] * b[0]
		};
	}
}
