package com.welranor.fwk.gl;

import com.welranor.fwk.impl.GraphicsGL;
import com.welranor.fwk.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

/**
 * Orthographic camera in surface pixels, origin at the bottom-left.
 */
public class Camera2D {
	private final GraphicsGL graphicsGL;
	private float frustumWidth;
	private float frustumHeight;

	public Camera2D(GraphicsGL graphicsGL, float frustumWidth, float frustumHeight) {
		this.graphicsGL = graphicsGL;
		this.frustumWidth = frustumWidth;
		this.frustumHeight = frustumHeight;
	}

	/**
	 * Takes the surface's current size as the frustum, so a resized surface keeps pixel units.
	 */
	public void setViewportAndMatrices() {
		GL10 gl = graphicsGL.getGl();
		frustumWidth = graphicsGL.getWidth();
		frustumHeight = graphicsGL.getHeight();
		gl.glViewport(0, 0, graphicsGL.getWidth(), graphicsGL.getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, frustumWidth, 0, frustumHeight, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * Turns a touch (pixels, y down) into camera units (y up).
	 */
	public void touchToWorld(Vector2 touch) {
		touch.x = touch.x / graphicsGL.getWidth() * frustumWidth;
		touch.y = (1 - touch.y / graphicsGL.getHeight()) * frustumHeight;
	}
}
