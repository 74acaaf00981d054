package com.welranor.fwk.gl;

import com.welranor.fwk.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

/**
 * Orthographic camera centred on the origin: BASE_SIZE from the centre to the nearer edge of the
 * surface, BASE_SIZE times the aspect ratio to the farther one.
 */
public class Camera2DExt {
	/** Half the shorter side; the block of cubes, 12 units across, fits turned at world scale 1. */
	public static final float BASE_SIZE = 12f;
	/** The size an imported model is scaled to. */
	public static final float SCALE_NORMA = 12f;
	/** Half the depth: enough for the block at world scale 5. */
	private static final float DEPTH = BASE_SIZE * 5;

	private float halfWidth = BASE_SIZE;
	private float halfHeight = BASE_SIZE;
	private int viewportWidth = 1;
	private int viewportHeight = 1;

	public void setViewportAndMatrices(GL10 gl, int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
		if (width >= height) {
			halfHeight = BASE_SIZE;
			halfWidth = BASE_SIZE * width / height;
		} else {
			halfWidth = BASE_SIZE;
			halfHeight = BASE_SIZE * height / width;
		}
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-halfWidth, halfWidth, -halfHeight, halfHeight, -DEPTH, DEPTH);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * Turns a touch (pixels, y down) into camera units (origin at the centre, y up).
	 */
	public void touchToWorld(Vector2 touch) {
		touch.x = (touch.x / viewportWidth * 2 - 1) * halfWidth;
		touch.y = (1 - touch.y / viewportHeight * 2) * halfHeight;
	}
}
