package com.welranor.fwk.math;

/**
 * @ClassName: Circle
 * @Description: a circle defined by the coordinates of its center and radius
 */
public class Circle {
	
	/**
	 * center is final, so move the circle with center.set rather than reassigning it.
	 */
	public 	final 	Vector2 	center = new Vector2();
	public 			float 		radius;
	
	public Circle(float x, float y, float radius)
	{
		this.center.set(x, y);
		this.radius = radius;
	}
}
