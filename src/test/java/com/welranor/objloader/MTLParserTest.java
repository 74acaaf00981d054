/*
 * Checks that the MTL reader turns a small library into Material objects in file order. A Kd line
 * before any newmtl, a Kd line with a non-numeric value and an Ns line with text are each expected
 * to change nothing, while every other keyword line fills the material opened by the latest
 * newmtl.
 */
package com.welranor.objloader;

import static org.junit.Assert.*;
import android.content.Context;
import com.welranor.fwk.impl.FileIO;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MTLParserTest {

	@Test
	public void everyKeywordIsReadAndABadLineSkipped() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The library is written to the app's files directory with the helper from OBJParserTest,
		// and its last Kd line is indented.
		OBJParserTest.write(context, "l.mtl", "# library\nKd 0 1 0\nnewmtl red\nKa 0.2 0.3 0.4\nKd 1 0 0\n"
				+ "Ks 0.5 0.6 0.7\nNs 42\nd 0.5\nillum 1\nKd 1 x 0\nmap_Kd red tex.png\n\n"
				+ "newmtl blue\nNs abc\n  Kd 0 0 1\n");
		String dir = context.getFilesDir().getAbsolutePath();
		Vector<Material> materials = MTLParser.loadMTL(new FileIO(context), "l.mtl", dir, false);

		assertEquals(2, materials.size());
		Material red = materials.get(0), blue = materials.get(1);
		assertEquals("red", red.getName());
		assertArrayEquals(new float[] {0.2f, 0.3f, 0.4f}, red.getAmbientColor(), 0f);
		assertArrayEquals("the bad Kd line changes nothing", new float[] {1, 0, 0}, red.getDiffuseColor(), 0f);
		assertArrayEquals(new float[] {0.5f, 0.6f, 0.7f}, red.getSpecularColor(), 0f);
		assertEquals(42f, red.getShine()[0], 0f);
		assertEquals(0.5f, red.getAlpha(), 0f);
		assertEquals(1, red.getIllum());
		assertEquals("red tex.png", red.getTextureFile());
		// The texture path is the directory passed to loadMTL, and the map_Kd value keeps its
		// inner space.
		assertEquals(dir, red.getTexturePath());
		assertFalse(red.isAsset());

		assertEquals("blue", blue.getName());
		assertArrayEquals(new float[] {0, 0, 1}, blue.getDiffuseColor(), 0f);
		// 80 is the shine a material is expected to keep when no Ns line is read from it.
		assertEquals("the bad Ns line leaves the default", 80f, blue.getShine()[0], 0f);
		assertNull(blue.getTextureFile());
	}
}
