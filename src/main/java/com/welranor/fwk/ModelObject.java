/*
 * Game object with a 3D position and a 2D bounds rectangle centred on x and y. For example, x=10
 * and width=4 give a left edge of 8.
 */
package com.welranor.fwk;

import com.welranor.fwk.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public class ModelObject {
	public final Vector3 position;
	public final Rectangle bounds;

	public ModelObject(float x, float y, float z, float width, float height) {
		this.position = new Vector3(x, y, z);
		this.bounds = new Rectangle(x - width / 2, y - height / 2, width,
				height);
	}
}
