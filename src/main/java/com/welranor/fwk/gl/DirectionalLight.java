package com.welranor.fwk.gl;

/**
 * A light from far away in front of the screen, shining along -z.
 */
public class DirectionalLight extends Light {

	public DirectionalLight() {
		super(new float[] { 0, 0, 1, 0 });
	}
}
