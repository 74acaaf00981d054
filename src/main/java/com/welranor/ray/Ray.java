package com.welranor.ray;

/**
 * A ray starting at p0 and heading through p1. Only x, y, z of the given points are used, so
 * homogeneous float[4] points can be passed as they are.
 */
public class Ray {
	private final float[] p0 = new float[3];
	private final float[] p1 = new float[3];

	/**
	 * Copies the first 3 components of each point.
	 * @param p0 start of the ray
	 * @param p1 a second point giving the direction
	 */
	public Ray(float[] p0, float[] p1) {
		System.arraycopy(p0, 0, this.p0, 0, 3);
		System.arraycopy(p1, 0, this.p1, 0, 3);
	}

	/** Start point, x, y, z. */
	public float[] getP0() {
		return p0;
	}

	/** Direction point, x, y, z. */
	public float[] getP1() {
		return p1;
	}
}
