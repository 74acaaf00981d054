/*
 * Checks Camera2DExt on a portrait and a landscape viewport. touchToWorld should map pixel touches
 * to world units centred on the origin, with y up and the shorter side spanning ±BASE_SIZE. The
 * projection matrix should send each such point back to the touch's normalized device coordinates.
 * The test also checks that the depth range covers the turned block and that model-view is the
 * current matrix mode afterwards.
 */
package com.welranor.fwk.gl;

import static org.junit.Assert.*;
import android.opengl.Matrix;
import com.welranor.faces.start.StandInGL;
import com.welranor.fwk.math.Vector2;
import javax.microedition.khronos.opengles.GL11;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Camera2DExtTest {

	/** Maps (x, y, z) by the matrix: x, y, z of the result. */
	static float[] map(float[] m, float x, float y, float z) {
		float[] out = new float[4];
		Matrix.multiplyMV(out, 0, m, 0, new float[] {x, y, z, 1}, 0);
		// The fourth component is returned too, but callers read only x, y and z.
		return out;
	}

	@Test
	public void touchesMapToCentredUnitsThatTheProjectionSendsBackToTheTouch() {
		float b = Camera2DExt.BASE_SIZE;
		for (int[] size : new int[][] {{400, 800}, {800, 400}}) {
			int w = size[0], h = size[1];
			GL11 gl = StandInGL.create();
			Camera2DExt camera = new Camera2DExt();
			camera.setViewportAndMatrices(gl, w, h);
			// These are the half-extents. For 400x800, hw = b and hh = 2b, while for 800x400, hw =
			// 2b and hh = b.
			float hw = w < h ? b : b * w / h, hh = w < h ? b * h / w : b;
			float[] p = StandInGL.matrix(gl, GL11.GL_PROJECTION_MATRIX);
			// Each row is the touch x and y followed by the expected world x and y: the centre,
			// the top-left corner, the bottom-right corner and a point on the bottom edge.
			for (float[] t : new float[][] {{w / 2f, h / 2f, 0, 0}, {0, 0, -hw, hh}, {w, h, hw, -hh}, {w / 4f, h, -hw / 2, -hh}}) {
				Vector2 v = new Vector2(t[0], t[1]);
				camera.touchToWorld(v);
				assertArrayEquals(w + "x" + h, new float[] {t[2], t[3]}, new float[] {v.x, v.y}, 1e-4f);
				float[] ndc = map(p, v.x, v.y, 0);
				// Touch y grows downward, so the expected NDC y is flipped.
				assertArrayEquals(new float[] {2 * t[0] / w - 1, 1 - 2 * t[1] / h}, new float[] {ndc[0], ndc[1]}, 1e-5f);
			}
			// deep enough for the 12-unit block turned any way at world scale 5
			float reach = 30 * (float) Math.sqrt(3);
			assertTrue(Math.abs(map(p, 0, 0, reach)[2]) <= 1 && Math.abs(map(p, 0, 0, -reach)[2]) <= 1);
			// the model-view matrix is current again
			gl.glTranslatef(1, 2, 3);
			assertArrayEquals(p, StandInGL.matrix(gl, GL11.GL_PROJECTION_MATRIX), 0f);
		}
	}
}
