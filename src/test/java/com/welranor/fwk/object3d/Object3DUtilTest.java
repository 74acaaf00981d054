package com.welranor.fwk.object3d;

import static org.junit.Assert.*;
import com.welranor.fwk.graphics.SimpleCubeTxt;
import java.util.Arrays;
import org.junit.Test;

public class Object3DUtilTest {

	@Test
	public void aCounterClockwiseTriangleFacesItsViewer() {
		// indices are offsets of each vertex's x; the normal goes in the triangle's first slots
		float[] unit = {0, 0, 0, 1, 0, 0, 0, 1, 0};
		float[] n = Object3DUtil.makeNormals(unit, new short[] {0, 3, 6});
		assertArrayEquals("unit triangle, counter-clockwise seen from +z", new float[] {0, 0, 1}, n, 1e-6f);
		// the game's own meshes wind that way: the cube's first triangle is on its +z face
		float[] cube = Arrays.copyOf(new SimpleCubeTxt(2, 2, 2, 1).getVerticesArray(), 9);
		n = Object3DUtil.makeNormals(cube, new short[] {0, 3, 6});
		assertArrayEquals("outward normal of the cube's front face", new float[] {0, 0, 1}, n, 1e-6f);
	}
}
