package com.welranor.objloader;

import java.util.Vector;

public class Triangulator {

	/*
	 * Splits a polygon into a fan of triangles around its first point
	 */
	public static Vector<Integer> triangulate(Vector<Integer> faces) {
		Vector<Integer> result = new Vector<Integer>();
		// A polygon with n points yields n-2 triangles, so [a,b,c,d] becomes a,b,c,a,c,d. Fewer
		// than 3 points yield nothing.
		for (int i = 1; i < faces.size() - 1; i++) {
			result.add(faces.get(0));
			result.add(faces.get(i));
			result.add(faces.get(i + 1));
		}
		return result;
	}

}
