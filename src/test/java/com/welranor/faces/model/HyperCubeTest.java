/*
 * Checks HyperCube layouts for every size from 2 to 7. For each size it counts the parts and the
 * distinct face textures (each worn an even number of times) and checks that every cube has its
 * own grid place. It also checks that the world positions average to the origin and that the outer
 * extent times the block's scale is half of 12. A second test checks that the number of textures
 * used is limited by the number of files given.
 */
package com.welranor.faces.model;

import static org.junit.Assert.*;
import com.badlogic.gdx.math.Vector3;
import com.welranor.fwk.object3d.Object3DModelPart;
import java.util.*;
import org.junit.Test;

public class HyperCubeTest {

	private static String[] files(int n) {
		String[] f = new String[n];
		// Gives face_01.png up to face_NN.png, counting from one.
		Arrays.setAll(f, i -> String.format("face_%02d.png", i + 1));
		return f;
	}

	/** How many faces the block shows; each must be worn an even number of times. */
	private static int faces(HyperCube hc) {
		Map<String, Integer> count = new HashMap<>();
		// Counts the parts per material name.
		hc.getParts().forEach(p -> count.merge(p.getDrawingModel().getMaterial().getName(), 1, Integer::sum));
		// An odd count would leave a cube with no partner.
		count.forEach((name, n) -> assertEquals(name + " worn " + n + " times", 0, n % 2));
		return count.size();
	}

	@Test
	public void everySizeIsABlockOfPairsCentredOnTheOriginTwelveUnitsAcross() {
		// Indexed by size. Entries 0 and 1 are never read, and for sizes 6 and 7 the 36 files
		// given set the cap.
		int[] textures = {0, 0, 4, 12, 22, 30, 36, 36};
		for (int size = 2; size <= 7; size++) {
			HyperCube hc = new HyperCube(size, files(36), "faces/usa");
			int places = size * size * size;
			// With an odd number of places one is left empty, and the assertion below shows it is
			// the centre.
			boolean odd = places % 2 == 1;
			assertEquals("size " + size, odd ? places - 1 : places, hc.getParts().size());
			assertEquals("textures for size " + size, textures[size], faces(hc));
			Set<String> seen = new HashSet<>();
			Vector3 sum = new Vector3();
			float far = 0;
			for (Object3DModelPart p : hc.getParts()) {
				// The part's own translation, carried through the block's move matrix, gives the
				// cube's centre in world space.
				Vector3 c = p.getMoveMatrix().getTranslation(new Vector3()).mul(hc.getMoveMatrix());
				assertTrue("a cube on the centre, size " + size, !odd || c.len() > 1e-3f);
				// Rounding to whole units lets nearly equal floats count as one place.
				seen.add(Math.round(c.x) + "," + Math.round(c.y) + "," + Math.round(c.z));
				sum.add(c);
				far = Math.max(far, Math.max(Math.abs(c.x), Math.max(Math.abs(c.y), Math.abs(c.z))));
			}
			assertEquals("every cube in its own place", hc.getParts().size(), seen.size());
			assertEquals(0f, sum.len(), 1e-3f);
			// far is the centre of the outermost cube. The +1 reaches its outer face, so the test
			// treats each cube as 2 units wide.
			assertEquals("half the block, size " + size, 6f, (far + 1) * hc.getScale(), 1e-4f);
		}
	}

	@Test
	public void theTextureCountIsCappedByTheFilesPresent() {
		// {size, files, textures used}: size 4 wants 22, size 2 wants 4; an odd cap drops one
		for (int[] c : new int[][] {{4, 10, 10}, {4, 5, 4}, {2, 3, 2}}) {
			HyperCube hc = new HyperCube(c[0], files(c[1]), "d");
			// Sizes 4 and 2 have an even number of places, so every place is filled.
			assertEquals(c[0] * c[0] * c[0], hc.getParts().size());
			assertEquals(c[1] + " files for size " + c[0], c[2], faces(hc));
		}
	}
}
