/*
 * Checks that an OBJ file and its MTL library, written into the app's files directory, parse into
 * two parts that each carry their own material. It then checks that textureReload uploads an image
 * only for the part that names one, and that draw binds, colours and draws each part under a
 * model-view matrix that centres and scales the model. The proxied GL logs index counts, array
 * counts, texture binds and diffuse colours in call order, and snapshots the model-view matrix at
 * each indexed draw. It then forwards every call to target, so matrix state builds up as in a real
 * frame. A second test covers a model without parts.
 */
package com.welranor.faces.graphicmodel;

import static org.junit.Assert.*;
import android.content.Context;
import android.opengl.Matrix;
import com.welranor.faces.start.StandInGL;
import com.welranor.fwk.impl.FileIO;
import com.welranor.objloader.*;
import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.*;
import javax.microedition.khronos.opengles.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** An OBJ with its MTL library, parsed into parts with materials, textured and drawn. */
@RunWith(RobolectricTestRunner.class)
public class ImportedObjectTest {
	/**
	 * Entries keep call order, so assertions compare whole sequences, not just membership.
	 */
	private final List<String> log = new ArrayList<>();
	private final List<float[]> views = new ArrayList<>();
	/**
	 * Holds the matrix stacks that StandInGL.matrix reads back.
	 */
	private final GL11 target = StandInGL.create();
	/** The stand-in, noting what draw hands to GL and the model-view matrix at each draw. */
	private final GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class},
			(proxy, method, args) -> {
				String name = method.getName();
				if (name.equals("glDrawElements")) {
					// For glDrawElements, args[1] is the index count.
					log.add("draw " + args[1]);
					// Read before forwarding the draw, so it is the matrix the part is drawn
					// under.
					views.add(StandInGL.matrix(target, GL11.GL_MODELVIEW_MATRIX));
				} else if (name.equals("glDrawArrays")) {
					log.add("arrays " + args[2]);
				} else if (name.equals("glBindTexture")) {
					log.add("bind " + args[1]);
				} else if (name.equals("glMaterialfv") && (Integer) args[1] == GL10.GL_DIFFUSE) {
					FloatBuffer b = (FloatBuffer) args[2];
					log.add("diffuse " + b.get(0) + " " + b.get(1) + " " + b.get(2));
				}
				// Forwarding every call keeps target's matrix stacks in step with what draw
				// pushes, translates and pops.
				return method.invoke(target, args);
			});

	/**
	 * Multiplies the homogeneous point (x, y, z, 1) by the column-major matrix and compares the
	 * resulting x, y, z with the expected values within 1e-4.
	 */
	private static void assertMaps(float[] modelView, float x, float y, float z, float... to) {
		float[] out = new float[4];
		Matrix.multiplyMV(out, 0, modelView, 0, new float[] {x, y, z, 1}, 0);
		assertArrayEquals(to, new float[] {out[0], out[1], out[2]}, 1e-4f);
	}

	/** Draws and gives the model-view matrix of the first part drawn. */
	private float[] draw(ImportedObject object) {
		log.clear();
		views.clear();
		object.draw(gl, null);
		// Element 12 is the x translation in column-major order, so a zero here means draw left
		// the matrix as it found it.
		assertEquals("pushed and popped", 0f, StandInGL.matrix(target, GL11.GL_MODELVIEW_MATRIX)[12], 0f);
		// Throws if the frame made no glDrawElements call.
		return views.get(0);
	}

	@Test
	public void partsCarryTheirMaterialsAndDrawTextured() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File dir = context.getFilesDir();
		try (InputStream png = context.getAssets().open("faces/usa/face_01.png")) {
			Files.copy(png, new File(dir, "face.png").toPath());
		}
		Files.writeString(new File(dir, "x.mtl").toPath(), "newmtl skin\nKd 0.8 0.6 0.4\nmap_Kd face.png\n"
				+ "newmtl cloth\nKd 0.1 0.2 0.9\n");
		// The skin face is a quad of four vertices, which is drawn as 6 indices, and the cloth
		// face is one triangle of 3. Vertex 5 lifts the box to a height of 2 in z.
		Files.writeString(new File(dir, "x.obj").toPath(), "mtllib x.mtl\nv 0 0 0\nv 2 0 0\nv 2 2 0\nv 0 2 0\n"
				+ "v 0 0 2\nvt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\nusemtl skin\nf 1/1 2/2 3/3 4/4\nusemtl cloth\nf 1/1 2/2 5/1\n");
		FileIO fileIO = new FileIO(context);
		TDModel model = new OBJParser().parseOBJ(null, fileIO, "x.obj", dir.getAbsolutePath(), false);

		assertEquals(2, model.parts.size());
		TDModelPart skin = model.parts.get(0), cloth = model.parts.get(1);
		assertEquals("skin", skin.material.getName());
		assertEquals("face.png", skin.material.getTextureFile());
		assertEquals("cloth", cloth.material.getName());

		ImportedObject object = new ImportedObject(model);
		object.textureReload(gl, fileIO);
		assertNotEquals("the texture was read and uploaded", -1, (int) skin.texture.textureId);
		assertNull(cloth.texture);

		// each part with its colour, the skin textured; the 2x2x2 box scaled to a 12-unit
		// diagonal about its centre (1,1,1)
		float[] mv = draw(object);
		// Only the skin gets a bind, and it comes before its diffuse colour. The cloth is coloured
		// and drawn with no bind.
		assertEquals(List.of("bind " + skin.texture.textureId, "diffuse 0.8 0.6 0.4", "draw 6", "diffuse 0.1 0.2 0.9", "draw 3"), log);
		// The vertices span 0..2 on every axis, so the diagonal is √(4+4+4) = √12 ≈ 3.464. To
		// reach 12 units the scale is s = 12/√12 ≈ 3.464. The point (2, 0, 0) sits (1, -1, -1)
		// from the centre, which becomes (s, -s, -s).
		float s = 12f / (float) Math.sqrt(12);
		assertMaps(mv, 1, 1, 1, 0, 0, 0);
		assertMaps(mv, 2, 0, 0, s, -s, -s);

		// scaling stays within 0.2..20 times the model's own scale
		object.changeScale(100f);
		// A factor of 100 is clamped to 20 times, so the offset (1, 0, 0) from the centre maps to
		// 20s.
		assertMaps(draw(object), 2, 1, 1, 20 * s, 0, 0);
		object.changeScale(1e-5f);
		assertMaps(draw(object), 2, 1, 1, 0.2f * s, 0, 0);

		// a drag (3,4) with factor pi/5 on radius 2 turns 90 degrees about (-4,3)/5, about the centre
		assertEquals(90f, object.rotate(3, 4, (float) (Math.PI / 5)), 1e-3f);
		mv = draw(object);
		// The scale is still clamped to 0.2 from the last change.
		float k = 0.2f * s;
		assertMaps(mv, 1, 1, 1, 0, 0, 0);
		// The offset (-0.8, 0.6, 0) lies along the turn's axis, so it is only scaled.
		assertMaps(mv, 0.2f, 1.6f, 1, -0.8f * k, 0.6f * k, 0);
		// The offset (0, 0, 1) is perpendicular to the axis a = (-0.8, 0.6, 0), so a quarter turn
		// gives a × (0, 0, 1) = (0.6, 0.8, 0).
		assertMaps(mv, 1, 1, 2, 0.6f * k, 0.8f * k, 0);
	}

	@Test
	public void aModelWithoutPartsDrawsItsVerticesAsTriangles() {
		// Six vertices forming two triangles, with empty texture, normal and part data.
		TDModel model = new TDModel(new Vector<>(List.of(0f, 0f, 0f, 2f, 0f, 0f, 0f, 2f, 0f, 0f, 0f, 2f, 2f, 0f, 0f,
				0f, 2f, 0f)), new Vector<>(), new Vector<>(), new Vector<>());
		new ImportedObject(model).draw(gl, null);
		model.drawAll(gl);
		// Each path draws all six vertices in a single glDrawArrays call.
		assertEquals("two triangles, by drawOnlyTop and drawAll", List.of("arrays 6", "arrays 6"), log);
	}
}
