package com.welranor.fwk.object3d;

import static org.junit.Assert.*;
import java.lang.reflect.Field;
import org.junit.Test;

/** The block's inertia: speedDown slows the turn by the real time elapsed between calls. */
public class Object3DDynamicTest {

	@Test
	public void velocityDecaysWithElapsedTimeAndSnapsToZeroUnderThree() throws Exception {
		Object3DDynamic o = new Object3DDynamic(0, 0, 0, 1, 1);
		o.velocity.set(100, -100);
		long before = System.currentTimeMillis();
		o.speedDown();
		long after = System.currentTimeMillis();
		assertEquals("the first call only notes the time", 100f, o.velocity.x, 0f);

		Thread.sleep(20);
		long before2 = System.currentTimeMillis();
		o.speedDown();
		long after2 = System.currentTimeMillis();
		long shortest = before2 - after, longest = after2 - before;
		assertTrue(o.velocity.x < 100f);
		assertTrue(o.velocity.x <= 100f * (1 - shortest * 0.0003f) + 1e-3f);
		assertTrue(o.velocity.x >= 100f * (1 - longest * 0.0003f) - 1e-3f || o.velocity.x == 0f);
		assertEquals(-o.velocity.x, o.velocity.y, 1e-4f);
		assertTrue(o.isMoving());

		o.velocity.set(3.001f, -3.001f);
		Thread.sleep(5);
		o.speedDown();
		assertEquals(0f, o.velocity.x, 0f);
		assertEquals(0f, o.velocity.y, 0f);
		assertFalse(o.isMoving());

		// a gap of 5 s between calls (no frames drawn meanwhile) stops the turn, never reverses it
		Field last = Object3DDynamic.class.getDeclaredField("lastMillis");
		last.setAccessible(true);
		o.velocity.set(40, -40);
		last.setLong(o, System.currentTimeMillis() - 5000);
		o.speedDown();
		assertFalse(o.isMoving());
	}
}
