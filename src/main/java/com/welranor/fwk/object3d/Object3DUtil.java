package com.welranor.fwk.object3d;

import com.badlogic.gdx.math.Vector3;

public class Object3DUtil {
	public static float[] makeNormals(float[] vertices, short[] indices) {
		// This produces one face normal per triangle, written into the triangle's first three
		// slots. The indices length should be a multiple of 3. Each index numbers a vertex of
		// three floats in vertices.
		float[] normals = new float[indices.length];
		for (int i = 0; i < indices.length; i += 3) {
			Vector3 v1 = new Vector3(vertices[indices[i] * 3], vertices[indices[i] * 3 + 1],
								   vertices[indices[i] * 3 + 2]);

			Vector3 v2 = new Vector3(vertices[indices[i + 1] * 3], vertices[indices[i + 1] * 3 + 1],
								   vertices[indices[i + 1] * 3 + 2]);
			Vector3 v3 = new Vector3(vertices[indices[i + 2] * 3], vertices[indices[i + 2] * 3 + 1],
								   vertices[indices[i + 2] * 3 + 2]);

			Vector3 a = new Vector3(v3);
			a.sub(v1);
			Vector3 b = new Vector3(v2);
			b.sub(v1);

			// The normal is (v3 - v1) × (v2 - v1), so its direction follows the triangle's
			// winding.
			Vector3 n = a.crs(b);
			n.nor();

			normals[i] = n.x;
			normals[i + 1] = n.y;
			normals[i + 2] = n.z;
		}
		return normals;
	}
}
