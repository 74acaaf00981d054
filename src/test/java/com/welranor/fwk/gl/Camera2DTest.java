/*
 * Launches the app to get its GraphicsGL, then checks that Camera2D's touchToWorld flips y, so
 * that touches become pixel coordinates measured from the bottom-left. It also checks that the
 * projection sends each such point back to the touch's normalized device coordinates.
 */
package com.welranor.fwk.gl;

import static org.junit.Assert.*;
import com.welranor.faces.start.*;
import com.welranor.fwk.impl.GraphicsGL;
import com.welranor.fwk.math.Vector2;
import javax.microedition.khronos.opengles.GL11;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Camera2DTest {

	@Test
	public void touchesBecomePixelsFromTheBottomLeft() {
		GraphicsGL graphics = GameStart.launch().activity.getGraphicsGL();
		float w = graphics.getWidth(), h = graphics.getHeight();
		assertTrue(w > 0 && h > 0);
		Camera2D camera = new Camera2D(graphics, 1, 1);
		camera.setViewportAndMatrices();
		float[] p = StandInGL.matrix(graphics.getGl(), GL11.GL_PROJECTION_MATRIX);
		// The top-left touch (0, 0) becomes (0, h) and the bottom-right touch becomes (w, 0).
		for (float[] t : new float[][] {{0, 0, 0, h}, {w, h, w, 0}, {w / 4, h / 4, w / 4, h * 3 / 4}}) {
			Vector2 v = new Vector2(t[0], t[1]);
			camera.touchToWorld(v);
			// The tolerance is looser because these values are pixel-sized.
			assertArrayEquals(new float[] {t[2], t[3]}, new float[] {v.x, v.y}, 1e-3f);
			float[] ndc = Camera2DExtTest.map(p, v.x, v.y, 0);
			assertArrayEquals(new float[] {2 * t[0] / w - 1, 1 - 2 * t[1] / h}, new float[] {ndc[0], ndc[1]}, 1e-5f);
		}
	}
}
