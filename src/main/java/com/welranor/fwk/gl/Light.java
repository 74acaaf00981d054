/*
 * Keeps a light's ambient, diffuse and specular colours and its position in arrays, and sends all
 * four to GL when enabled. Setters overwrite the arrays in place. enable remembers the light id so
 * disable turns off that one.
 */
package com.welranor.fwk.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Colours and position of one GL light, GL_LIGHTn.
 */
abstract class Light {
	private final float[] ambient = { 0.2f, 0.2f, 0.2f, 1.0f };
	private final float[] diffuse = { 1.0f, 1.0f, 1.0f, 1.0f };
	private final float[] specular = { 0.0f, 0.0f, 0.0f, 1.0f };
	/** w 1 is a point, w 0 a direction towards the light */
	protected final float[] position;
	private int lastLightId = 0;

	Light(float[] position) {
		this.position = position;
	}

	public void setAmbient(float r, float g, float b, float a) {
		set(ambient, r, g, b, a);
	}

	public void setDiffuse(float r, float g, float b, float a) {
		set(diffuse, r, g, b, a);
	}

	public void setSpecular(float r, float g, float b, float a) {
		set(specular, r, g, b, a);
	}

	/**
	 * Package-level so AmbientLight fills its colour the same way; the array must hold at least
	 * four floats.
	 */
	static void set(float[] color, float r, float g, float b, float a) {
		color[0] = r;
		color[1] = g;
		color[2] = b;
		color[3] = a;
	}

	public void enable(GL10 gl, int lightId) {
		gl.glEnable(lightId);
		gl.glLightfv(lightId, GL10.GL_AMBIENT, ambient, 0);
		gl.glLightfv(lightId, GL10.GL_DIFFUSE, diffuse, 0);
		gl.glLightfv(lightId, GL10.GL_SPECULAR, specular, 0);
		// GL transforms the position by the modelview matrix current at this call, so where enable
		// is called decides where the light sits.
		gl.glLightfv(lightId, GL10.GL_POSITION, position, 0);
		lastLightId = lightId;
	}

	public void disable(GL10 gl) {
		gl.glDisable(lastLightId);
	}
}
