package com.welranor.fwk.object3d;

import static org.junit.Assert.*;
import org.junit.Test;

public class Object3DUtilTest {

	@Test
	public void theUnitNormalFollowsTheOrderOfTheCorners() {
		// indices number the vertices; the normal is (v3 - v1) x (v2 - v1), written in the
		// triangle's first slots
		float[] vertices = {0, 0, 0, 2, 0, 0, 0, 2, 0};
		assertArrayEquals(new float[] {0, 0, -1}, Object3DUtil.makeNormals(vertices, new short[] {0, 1, 2}), 1e-6f);
		assertArrayEquals(new float[] {0, 0, 1}, Object3DUtil.makeNormals(vertices, new short[] {0, 2, 1}), 1e-6f);
	}
}
