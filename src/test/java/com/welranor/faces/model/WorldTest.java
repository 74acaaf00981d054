/*
 * Builds a World from Settings and counts listener callbacks. The block's rotation is reset to
 * identity so that grid places map directly onto world positions. Helpers find parts by grid
 * translation, aim rays along z at a given part, group the parts into matching face pairs and step
 * the world for about a second. The tests cover picking the nearest visible cube under world scale
 * and block rotation, matching and undoing pairs until game over, and clamping of scale and
 * velocity.
 */
package com.welranor.faces.model;

import static org.junit.Assert.*;
import com.badlogic.gdx.math.Vector3;
import com.welranor.faces.datamodel.Settings;
import com.welranor.fwk.object3d.Object3DModelPart;
import com.welranor.ray.Ray;
import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The picking rules on a 2x2x2 usa block turned back to identity: scale 3, so the block spans -6..6
 * and a cube's grid place (0 or 2 per axis) puts its centre at -3 or 3.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {
	/**
	 * x = y = 40 lies beyond the block's half-width of 6 at world scale 1, and beyond 30 at the
	 * maximum scale of 5.
	 */
	private static final Ray MISS = alongZ(40, 40, 100);
	private World world;
	private HyperCube hc;
	/**
	 * Counters for hide, unHide and gameOver, in that order.
	 */
	private final int[] calls = new int[3]; // hide, unHide, gameOver

	@Before
	public void setUp() {
		Settings settings = new Settings();
		settings.setBoxQty(2);
		settings.setCountry("usa");
		world = new World(settings, null);
		world.setWorldListener(new World.WorldListener() {
			public void hide() { calls[0]++; }
			public void unHide() { calls[1]++; }
			public void gameOver() { calls[2]++; }
		});
		hc = world.getHc();
		// With identity rotation, a world centre is 3 × (place − 1).
		hc.getRoateMatrix().idt();
	}

	private static Vector3 place(Object3DModelPart p) { return p.getMoveMatrix().getTranslation(new Vector3()); }

	private Object3DModelPart at(int x, int y, int z) {
		// get() throws if no part sits at that place.
		return hc.getParts().stream().filter(p -> place(p).epsilonEquals(x, y, z, 1e-4f)).findFirst().get();
	}

	private static Ray alongZ(float x, float y, float fromZ) {
		return new Ray(new float[] {x, y, fromZ}, new float[] {x, y, -fromZ});
	}

	/** A ray along z from the cube's own side, a little off its centre. */
	private static Ray at(Object3DModelPart p) {
		Vector3 t = place(p);
		// Place 0 maps to -3 and place 2 maps to 3. The offsets 0.5 and -0.7 stay inside the
		// cube's 6-unit footprint, and z = ±100 starts the ray on the cube's own side so it meets
		// that cube first.
		return alongZ((t.x - 1) * 3 + 0.5f, (t.y - 1) * 3 - 0.7f, Math.signum(t.z - 1) * 100);
	}

	private List<List<Object3DModelPart>> pairs() {
		Map<String, List<Object3DModelPart>> byFace = hc.getParts().stream().collect(Collectors.groupingBy(
				p -> p.getDrawingModel().getMaterial().getName(), LinkedHashMap::new, Collectors.toList()));
		// The 8 cubes form 4 pairs.
		assertEquals(4, byFace.size());
		return new ArrayList<>(byFace.values());
	}

	private long selected() {
		return hc.getParts().stream().filter(Object3DModelPart::isSelected).count();
	}

	private void run() {
		// 60 steps of 0.016 s come to 0.96 s, which the tests rely on to finish hide and unhide
		// animations.
		for (int i = 0; i < 60; i++) world.update(0.016f);
	}

	@Test
	public void theNearestVisibleCubeIsPicked() {
		Object3DModelPart front = at(2, 2, 2), back = at(2, 2, 0);
		// x = 3.5 and y = 2.5 fall in the column of cubes centred at (3, 3). Coming from z = 100,
		// the ray meets the cube at z = 3 first.
		Ray ray = alongZ(3.5f, 2.5f, 100);
		// Selecting a single cube returns false. Only completing a pair returns true.
		assertFalse(world.rayTrace(ray));
		assertTrue(front.isSelected());
		assertEquals(1, selected());
		// Each state is set, tried and then cleared, so the next pass starts with front plainly
		// visible.
		for (Consumer<Boolean> state : List.<Consumer<Boolean>>of(front::setHidden, front::setHiding, front::setUnHiding)) {
			// Missing first ensures that back's selection comes from this pass.
			world.rayTrace(MISS);
			assertEquals("a miss clears the selection", 0, selected());
			state.accept(true);
			world.rayTrace(ray);
			assertTrue("the ray passes a hidden or hiding cube", back.isSelected());
			assertFalse(front.isSelected());
			state.accept(false);
		}
		// the world scale counts: at 0.5 the block spans -3..3
		Ray outer = alongZ(5, 5, 100);
		world.rayTrace(MISS);
		world.rayTrace(outer);
		assertTrue(front.isSelected());
		world.rayTrace(MISS);
		world.changeScaleAll(0.5f);
		world.rayTrace(outer);
		assertEquals(0, selected());
		// so does the block's turn: a quarter turn about y brings the cube at x<0, z>0 to x>0, z>0
		world.changeScaleAll(2f);
		hc.rotate(0, 1, 0, 90);
		world.rayTrace(ray);
		assertTrue(at(0, 2, 2).isSelected());
		assertEquals(1, selected());
	}

	@Test
	public void aSamePairHidesADifferentFaceDeselectsUndoRestoresAndAllHiddenEndsTheGame() {
		// With an empty hidden stack, nothing happens and unHide is not called.
		world.unHide2Last();
		assertEquals("nothing hidden, nothing to undo", 0, calls[1]);
		List<List<Object3DModelPart>> pairs = pairs();
		List<Object3DModelPart> first = pairs.get(0);
		Object3DModelPart a = first.get(0), a2 = first.get(1), c = pairs.get(1).get(0);
		assertFalse(world.rayTrace(at(a)));
		// Picking a cube with a different face moves the selection to it.
		assertFalse(world.rayTrace(at(c)));
		assertTrue(c.isSelected());
		assertFalse("a different face deselects the other", a.isSelected());
		world.rayTrace(at(a));
		assertFalse(c.isSelected());
		assertEquals(0, calls[0]);
		// Picking a's partner completes the pair, starts both hiding and calls hide once.
		assertTrue(world.rayTrace(at(a2)));
		assertTrue(a.isHiding() && a2.isHiding());
		assertEquals(List.of(a, a2), hc.getHidingParts());
		assertEquals(1, calls[0]);
		run();
		assertEquals(2, hc.getHiddenCubesStack().size());
		assertTrue(first.get(0).isHidden() && first.get(1).isHidden());
		// Six cubes are still visible, so the game is not over.
		world.checkGameOver();
		assertEquals(0, calls[2]);

		// Undo takes both cubes back off the stack.
		world.unHide2Last();
		assertEquals(1, calls[1]);
		assertEquals(0, hc.getHiddenCubesStack().size());
		run();
		for (Object3DModelPart p : first) {
			assertFalse(p.isHidden() || p.isUnHiding());
			assertEquals(p.getOriginalScale(), p.getScale(), 0f);
		}
		// All four pairs are matched, including the restored one, which adds 4 hides to the
		// earlier 1 for a total of 5.
		for (List<Object3DModelPart> pair : pairs) {
			assertFalse(world.rayTrace(at(pair.get(0))));
			assertTrue(world.rayTrace(at(pair.get(1))));
		}
		run();
		assertEquals(0, hc.getVisibleCubeQty());
		world.checkGameOver();
		assertEquals(5, calls[0]);
		assertEquals(1, calls[2]);
	}

	@Test
	public void scaleIsClampedAndVelocityGrowsOnlyInsideItsRange() {
		// Changes multiply: 1 × 2 = 2, then 2 × 10 = 20 is clamped to 5, and 5 × 0.001 is clamped
		// to 0.2.
		world.changeScaleAll(2f);
		assertEquals(2f, world.getScale(), 1e-6f);
		world.changeScaleAll(10f);
		assertEquals(5f, world.getScale(), 0f);
		world.changeScaleAll(0.001f);
		assertEquals(0.2f, world.getScale(), 0f);
		for (int i = 0; i < 3; i++) {
			// The first call adds (49, -49). The second starts inside the range and reaches 59.
			// The third starts at 59, outside the range, and adds nothing.
			world.changeVelocity(i == 0 ? 49 : 10, i == 0 ? -49 : -10);
		}
		assertEquals("outside (-50, 50) nothing is added", 59f, hc.velocity.x, 0f);
		assertEquals(-59f, hc.velocity.y, 0f);
	}
}
