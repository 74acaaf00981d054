/*
 * Writes small OBJ texts to the Robolectric app's files directory, parses them and checks the
 * interleaved vertex buffer of each model part. Each test builds the unit square from SQUARE and
 * adds texture coordinates and normals where needed. assertCorners then compares every float of
 * every drawn corner, so one buffer layout checks face formats, fan triangulation, skipping of bad
 * lines and material switching.
 */
package com.welranor.objloader;

import static org.junit.Assert.*;
import android.content.Context;
import com.welranor.fwk.impl.FileIO;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/**
 * The unit square v1..v4 = (0,0) (1,0) (1,1) (0,1) at z 0. Texture coordinates are listed in
 * reverse (vt k belongs to v 5-k) and the normal used is the second, so a pointer from a wrong
 * slot shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OBJParserTest {
	private static final String SQUARE = "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\n";
	private static final String UVS = "vt 0 1\nvt 1 1\nvt 1 0\nvt 0 0\n", NORMALS = "vn 1 0 0\nvn 0 0 1\n";
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Static so that MTLParserTest can write its library with it; an existing file of the same
	 * name is overwritten.
	 */
	static void write(Context context, String name, String text) throws Exception {
		Files.writeString(new File(context.getFilesDir(), name).toPath(), text);
	}

	private TDModel parse(String obj) throws Exception {
		write(context, "t.obj", obj);
		// The directory passed here is also where the m.mtl of the material test is written.
		return new OBJParser().parseOBJ(null, new FileIO(context), "t.obj", context.getFilesDir().getAbsolutePath(), false);
	}

	/** Each drawn corner holds its square vertex, then its uv (v flipped) and normal, as present. */
	private static void assertCorners(String what, TDModelPart part, int... vertices) {
		assertEquals(what + " corners", vertices.length, part.realFaces);
		float[] x = {0, 1, 1, 0}, y = {0, 0, 1, 1};
		for (int c = 0; c < vertices.length; c++) {
			int v = vertices[c];
			// Expected floats for one corner are the position, then the uv with v flipped (1 - y),
			// then the normal (0,0,1). For square vertex 1 at (1,0) this is {1,0,0, 1,1, 0,0,1}.
			float[] all = {x[v], y[v], 0, x[v], 1 - y[v], 0, 0, 1};
			// Without uvs the normal follows the position directly, so float 3 is compared with
			// all[5]. part.step sets how many floats are compared, so a buffer without normals
			// only shortens the check.
			int skip = part.hasTexCoords ? 0 : 2;
			for (int i = 0; i < part.step; i++) {
				// The buffer holds float bits as ints, so each value is turned back into a float
				// first.
				assertEquals(what + " corner " + c + " float " + i, all[i < 3 ? i : i + skip],
						Float.intBitsToFloat(part.allVertexBuffer.get(c * part.step + i)), 0f);
			}
		}
	}

	@Test
	public void everyFaceFormatWithTrianglesAndQuads() throws Exception {
		String[][] formats = {
			{"f v", "", "f 1 2 3\nf 1 2 3 4\n"},
			{"f v/vt", UVS, "f 1/4 2/3 3/2\nf 1/4 2/3 3/2 4/1\n"},
			{"f v//vn", NORMALS, "f 1//2 2//2 3//2\nf 1//2 2//2 3//2 4//2\n"},
			{"f v/vt/vn", UVS + NORMALS, "f 1/4/2 2/3/2 3/2/2\nf 1/4/2 2/3/2 3/2/2 4/1/2\n"},
		};
		for (String[] f : formats) {
			TDModel model = parse(SQUARE + f[1] + f[2]);
			// Faces with no usemtl are all expected to land in a single part.
			assertEquals(f[0], 1, model.parts.size());
			// the triangle, then the quad as the fan 1 2 3, 1 3 4
			assertCorners(f[0], model.parts.get(0), 0, 1, 2, 0, 1, 2, 0, 2, 3);
		}
	}

	@Test
	public void badLinesAreSkippedAndTheRestLoaded() throws Exception {
		// "v x 1 0" is expected to be dropped, so the later vertices move up and v 3 becomes
		// (1,1,0). "f x 2 3", "f 1 2" and a bare "f" add no corners.
		TDModel model = parse("v 0 0 0\nv 1 0 0\nv x 1 0\nv 1 1 0\nv 0 1 0\n"
				+ "f x 2 3\nf 1 2\nf\nvt a b\nwhatever 1 2\nf 1 2 3\nf 1 3 4\n");
		assertCorners("after bad lines", model.parts.get(0), 0, 1, 2, 0, 2, 3);
	}

	@Test
	public void usemtlBeforeMtllibOrOfAnUnknownNameLeavesThePartWithoutMaterial() throws Exception {
		write(context, "m.mtl", "newmtl red\nKd 1 0 0\n");
		// The first usemtl comes before mtllib, and blue is not in the library. Each usemtl still
		// starts a new part, as the count of three shows.
		TDModel model = parse(SQUARE + "usemtl red\nf 1 2 3\nmtllib m.mtl\nusemtl red\nf 1 3 4\nusemtl blue\nf 2 3 4\n");
		assertEquals(3, model.parts.size());
		assertNull(model.parts.get(0).material);
		assertEquals("red", model.parts.get(1).material.getName());
		assertNull(model.parts.get(2).material);
		model.parts.forEach(p -> assertEquals(3, p.realFaces));
	}
}
