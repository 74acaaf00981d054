package com.welranor.fwk.math;

import com.badlogic.gdx.math.Vector3;

/**
 * @ClassName: Sphere
 * @Description: a sphere defined by the coordinates of its center and radius
 */
public class Sphere {
	
	/**
	 * center is final, so move the sphere with center.set rather than reassigning it.
	 */
	public 	final 	Vector3 	center = new Vector3();
	public 			float 		radius;
	
	public Sphere(float x, float y, float z, float radius)
	{
		this.center.set(x, y, z);
		this.radius = radius;
	}
}
