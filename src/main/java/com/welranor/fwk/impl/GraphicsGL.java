package com.welranor.fwk.impl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view and the GL it hands the renderer; the size is the view's, which is the surface's.
 */
public class GraphicsGL {
	private final GLSurfaceView glView;
	private GL10 gl;

	GraphicsGL(GLSurfaceView glView) {
		this.glView = glView;
	}

	public GL10 getGl() {
		return gl;
	}

	void setGl(GL10 gl) {
		this.gl = gl;
	}

	public GLSurfaceView getGlView() {
		return glView;
	}

	public int getWidth() {
		return glView.getWidth();
	}

	public int getHeight() {
		return glView.getHeight();
	}
}
