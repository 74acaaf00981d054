/*
 * Checks the colours and shine that the default material places in the float buffers that GL
 * reads.
 */
package com.welranor.util;

import static org.junit.Assert.*;
import com.welranor.objloader.Material;
import java.nio.FloatBuffer;
import org.junit.Test;

public class MaterialUtilsTest {

	private static float[] read(FloatBuffer b) {
		float[] out = new float[b.capacity()];
		// Reading the whole capacity through a duplicate leaves the material's own buffer position
		// as it was.
		b.duplicate().get(out);
		return out;
	}

	@Test
	public void defaultMaterialIsWhiteWithGreyAmbientInTheBuffersGlReads() {
		Material m = MaterialUtils.buildDefaultMaterial();
		assertEquals("default", m.getName());
		// black ambient asked for, Material keeps it at 0.1 grey
		assertArrayEquals(new float[] {0.1f, 0.1f, 0.1f}, read(m.getAmbientColorBuffer()), 0f);
		assertArrayEquals(new float[] {1f, 1f, 1f}, read(m.getDiffuseColorBuffer()), 0f);
		assertArrayEquals(new float[] {0f, 0f, 0f}, read(m.getSpecularColorBuffer()), 0f);
		assertArrayEquals(new float[] {10f}, read(m.getShineBuffer()), 0f);
	}
}
