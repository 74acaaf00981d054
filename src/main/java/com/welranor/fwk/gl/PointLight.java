package com.welranor.fwk.gl;

/**
 * A light at a point, shining every way.
 */
public class PointLight extends Light {

	public PointLight() {
		super(new float[] { 0, 0, 0, 1 });
	}

	public void setPosition(float x, float y, float z) {
		position[0] = x;
		position[1] = y;
		position[2] = z;
	}
}
