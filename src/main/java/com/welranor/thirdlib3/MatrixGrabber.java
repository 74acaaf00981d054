package com.welranor.thirdlib3;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Reads the current model-view and projection matrices back from GL.
 */
public class MatrixGrabber {
	public float[] mModelView = new float[16];
	public float[] mProjection = new float[16];

	/**
	 * Fills mModelView and mProjection, column-major. The GL must also be a GL11, as the one a
	 * GLSurfaceView hands its renderer is.
	 * @param gl
	 */
	public void getCurrentState(GL10 gl) {
		GL11 gl11 = (GL11) gl;
		gl11.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, mModelView, 0);
		gl11.glGetFloatv(GL11.GL_PROJECTION_MATRIX, mProjection, 0);
	}
}
