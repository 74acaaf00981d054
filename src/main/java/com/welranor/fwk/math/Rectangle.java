package com.welranor.fwk.math;

/**
 * @ClassName: Rectangle
 * @Description: rectangle defined by its lower-left corner, width and height
 */
public class Rectangle {
	/**
	 * lowerLeft is final, so move the rectangle with lowerLeft.set; width and height are plain
	 * fields.
	 */
	public final 	Vector2 	lowerLeft;
	public 			float 		width, height;
	
	public Rectangle(float x, float y, float width, float height) {
		this.lowerLeft = new Vector2(x, y);
		this.width = width;
		this.height = height;
	}
}
