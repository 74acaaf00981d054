/*
 * Checks that the array-to-buffer helpers return direct buffers at position 0 holding the same
 * values, the float one in native byte order.
 */
package com.welranor.util;

import static org.junit.Assert.*;
import java.nio.*;
import org.junit.Test;

public class BufferUtilsTest {

	@Test
	public void arraysGoIntoDirectNativeBuffersReadFromPositionZero() {
		// This is a NaN carrying a payload. The int view must keep its raw bits, which
		// floatToIntBits would fold to the canonical NaN.
		float[] floats = {1.5f, -2f, Float.intBitsToFloat(0x7fc00123), 0f};
		FloatBuffer fb = BufferUtils.toFloatBufferPositionZero(floats);
		IntBuffer ib = BufferUtils.toIntBufferPositionZero(floats);
		ShortBuffer sb = BufferUtils.toShortBuffer(new short[] {3, -7, 32767});
		for (java.nio.Buffer b : new java.nio.Buffer[] {fb, ib, sb}) {
			assertEquals(0, b.position());
			assertTrue(b.isDirect());
		}
		assertEquals(ByteOrder.nativeOrder(), fb.order());
		float[] back = new float[4];
		fb.get(back);
		// assertArrayEquals counts NaN as equal to NaN, so only the int buffer check below proves
		// that the payload survives.
		assertArrayEquals(floats, back, 0f);
		for (int i = 0; i < floats.length; i++) {
			assertEquals("raw bits, NaN payload kept", Float.floatToRawIntBits(floats[i]), ib.get(i));
		}
		short[] shorts = new short[3];
		sb.get(shorts);
		assertArrayEquals(new short[] {3, -7, 32767}, shorts);
	}
}
