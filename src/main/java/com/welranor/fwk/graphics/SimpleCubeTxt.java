package com.welranor.fwk.graphics;

import com.welranor.fwk.gl.Texture;
import com.welranor.fwk.gl.TextureExt;
import com.welranor.fwk.object3d.Object3DDrawing;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured box centred on its origin: 6 faces of 2 triangles each, every face with its outward
 * normal and its own texture coordinates. The mesh goes through Object3DDrawing, so drawing,
 * material colours and texture reloading are inherited.
 */
public class SimpleCubeTxt extends Object3DDrawing {

	/**
	 * Corner signs of the 8 box corners, multiplied by the half sizes. 0-3 are the front (+z)
	 * corners and 4-7 the back (-z) ones, each set going bottom-left, bottom-right, top-right,
	 * top-left as seen from +z.
	 */
	private static final float[][] CORNER_SIGNS = {
		{-1, -1,  1}, { 1, -1,  1}, { 1,  1,  1}, {-1,  1,  1},
		{-1, -1, -1}, { 1, -1, -1}, { 1,  1, -1}, {-1,  1, -1}
	};

	/**
	 * Corners of each face as bottom-left, bottom-right, top-right, top-left seen from outside,
	 * so the quad runs counter-clockwise. The side faces stand upright; the top face has its top
	 * towards -z and the bottom face towards +z.
	 */
	private static final int[][] FACE_CORNERS = {
		{0, 1, 2, 3},	// front  +z
		{5, 4, 7, 6},	// back   -z
		{1, 5, 6, 2},	// right  +x
		{4, 0, 3, 7},	// left   -x
		{3, 2, 6, 7},	// top    +y
		{4, 5, 1, 0}	// bottom -y
	};

	/** Outward normal of each face, in FACE_CORNERS order. */
	private static final float[][] FACE_NORMALS = {
		{0, 0, 1}, {0, 0, -1}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}
	};

	/** The two triangles of a quad, as indices into its 4 corners. */
	private static final int[] QUAD_TRIANGLES = {0, 1, 2, 0, 2, 3};

	/** x,y,z of the three corners of each triangle, 9 floats per triangle */
	private float[] verticesArray;

	/**
	 * @param width size along x
	 * @param height size along y
	 * @param depth size along z
	 * @param textureRepeat texture coordinate reached at the far edge of each face; 1 shows the
	 * texture once per face
	 */
	public SimpleCubeTxt(float width, float height, float depth, float textureRepeat) {
		super(buildV(width, height, depth), buildFaces(), buildVtPointer(), buildVnPointer(),
				null, buildVn(), buildVt(textureRepeat));
		buildVerticesArray();
	}

	/**
	 * The triangle positions in the same local space draw uses, 9 floats per triangle. The
	 * array is built once and returned itself, not a copy.
	 */
	public float[] getVerticesArray() {
		return verticesArray;
	}

	/**
	 * Draws the cube. A non-null modeTexture is bound in place of the cube's own texture; the
	 * material colours are applied either way.
	 */
	@Override
	public void draw(GL10 gl, Texture modeTexture) {
		if (modeTexture == null) {
			super.draw(gl, null);
			return;
		}
		// With the own texture set aside, Object3DDrawing.draw neither binds it nor disables
		// texturing, so the mode texture stays bound for the whole draw.
		TextureExt ownTexture = texture;
		texture = null;
		try {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			modeTexture.bind();
			super.draw(gl, null);
		} finally {
			texture = ownTexture;
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}

	/**
	 * Copies the corner positions, in face order, out of the v and faces built by the
	 * constructor.
	 */
	private void buildVerticesArray() {
		verticesArray = new float[faces.size() * 3];
		int index = 0;
		for (int i = 0; i < faces.size(); i++) {
			final int vertIdx = 3 * faces.get(i);
			verticesArray[index++] = v.get(vertIdx + 0);
			verticesArray[index++] = v.get(vertIdx + 1);
			verticesArray[index++] = v.get(vertIdx + 2);
		}
	}

	/** The 8 corner positions, 3 floats each. */
	private static Vector<Float> buildV(float width, float height, float depth) {
		float[] half = {width / 2f, height / 2f, depth / 2f};
		Vector<Float> v = new Vector<Float>();
		for (float[] signs : CORNER_SIGNS) {
			for (int axis = 0; axis < 3; axis++) {
				v.add(signs[axis] * half[axis]);
			}
		}
		return v;
	}

	/** The 6 face normals, 3 floats each. */
	private static Vector<Float> buildVn() {
		Vector<Float> vn = new Vector<Float>();
		for (float[] normal : FACE_NORMALS) {
			for (float n : normal) {
				vn.add(n);
			}
		}
		return vn;
	}

	/**
	 * The 4 quad corner texture coordinates, bottom-left (0,0) to top-right (repeat,repeat), in
	 * OBJ orientation (v grows upwards; Object3DDrawing flips it to 1-v for GL).
	 */
	private static Vector<Float> buildVt(float textureRepeat) {
		Vector<Float> vt = new Vector<Float>();
		vt.add(0f);				vt.add(0f);
		vt.add(textureRepeat);	vt.add(0f);
		vt.add(textureRepeat);	vt.add(textureRepeat);
		vt.add(0f);				vt.add(textureRepeat);
		return vt;
	}

	/** Corner index of each of the 36 triangle corners. */
	private static Vector<Integer> buildFaces() {
		Vector<Integer> faces = new Vector<Integer>();
		for (int[] quad : FACE_CORNERS) {
			for (int k : QUAD_TRIANGLES) {
				faces.add(quad[k]);
			}
		}
		return faces;
	}

	/** Texture coordinate index of each triangle corner; the quad position picks it. */
	private static Vector<Integer> buildVtPointer() {
		Vector<Integer> vtPointer = new Vector<Integer>();
		for (int f = 0; f < FACE_CORNERS.length; f++) {
			for (int k : QUAD_TRIANGLES) {
				vtPointer.add(k);
			}
		}
		return vtPointer;
	}

	/** Normal index of each triangle corner; the face picks it. */
	private static Vector<Integer> buildVnPointer() {
		Vector<Integer> vnPointer = new Vector<Integer>();
		for (int f = 0; f < FACE_CORNERS.length; f++) {
			for (int k = 0; k < QUAD_TRIANGLES.length; k++) {
				vnPointer.add(f);
			}
		}
		return vnPointer;
	}
}
