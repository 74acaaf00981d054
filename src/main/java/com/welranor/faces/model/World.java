/*
 * Keeps one HyperCube of textured parts, built from the asset files for the chosen country, and a
 * world-wide scale limited by changeScaleAll to the range 0.2 to 5. Rendering calls draw and
 * update. Input code changes velocity and scale, and picks parts with rayTrace. rayTrace selects
 * the nearest visible part the ray hits. If another selected part has the same material name, both
 * parts start hiding. rayTrace, checkGameOver and unHide2Last report to the WorldListener, so
 * setWorldListener must be called before any of them can fire an event.
 */
package com.welranor.faces.model;

import android.util.Log;

import com.welranor.faces.TheApplication;
import com.welranor.faces.activity.LoadWorldAsyncTask;
import com.welranor.faces.datamodel.Settings;
import com.welranor.fwk.IFileIO;
import com.welranor.fwk.graphics.SimpleCubeTxt;
import com.welranor.fwk.object3d.Object3DModelPart;
import com.welranor.ray.Ray;
import com.welranor.ray.Triangle;
import com.badlogic.gdx.math.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class World {
	private final String TAG = getClass().getName();
     
	private HyperCube hc;
	/**
	 * Uniform scale used both in draw and in rayTrace's vertex transform, so picking matches what
	 * is shown. Only changeScaleAll clamps it; setScale does not.
	 */
	protected float scale = 1;
	private float scaleMin = 0.2f;
	private float scaleMax = 5f;
	public interface WorldListener {
		public void hide();
		public void unHide();
		public void gameOver();
	}
	private WorldListener listener;
	
	public World(Settings settings, LoadWorldAsyncTask myAsyncTask) {
		// Asset folder "faces/<country>" whose file names are handed to the HyperCube.
		String boxFileSubPath = "faces" + "/" + settings.getCountry();			
		String txtFiles[] = new String[0];
		// If listing fails, txtFiles stays an empty array and the cube is still built with no file
		// names.
		try {
			txtFiles = TheApplication.getAppContext().getAssets().list(boxFileSubPath);
		} catch (Exception e) {
			Log.e(TAG, "Couldn't get txt files", e);
		}
		hc = new HyperCube(settings.getBoxQty(),txtFiles,boxFileSubPath );
		scale = 1;
	}
	
	public void setWorldListener(WorldListener listener) {
		this.listener = listener;
	}

	public HyperCube getHc() {
		return hc;
	}


	public void setHc(HyperCube hc) {
		this.hc = hc;
	}


	public float getScale() {
		return scale;
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}

	public void draw(GL10 gl) {
		if (hc == null) {
			return;
		}
		// Push and pop keep the world scale from leaking into later drawing.
		gl.glPushMatrix();
		gl.glScalef(scale, scale, scale);
		hc.draw(gl, null);
		gl.glPopMatrix();
	}
	


	public void speedDown() {
		if (hc != null) {
			hc.speedDown();
		}
	}
	/**
	 * reloads the textures of all parts
	 * @param gl
	 * @param fileIO
	 */
	public void textureReload(GL10 gl,IFileIO fileIO) {
        if (hc != null) {
        	for (Object3DModelPart part : hc.getParts()) {
        		part.getDrawingModel().textureReload(gl, fileIO);
        	}
        }        
	}

	public void setShouldLoadTexture(boolean shouldLoadTexture) {
        if (hc != null) {
        	for (Object3DModelPart part : hc.getParts()) {
        		part.getDrawingModel().setShouldLoadTexture(shouldLoadTexture);
        	}
        }  
	}
	
	public boolean isStatic() {
		// With no cube the world counts as static.
		return hc != null ? !hc.isMoving() : true;
	}

	/**
	 * multiplies the scale, clamped between scaleMin and scaleMax
	 */
	public void changeScaleAll(float factor) {
		// Example: scale 4 times factor 1.5 gives 6, clamped to 5. Scale 0.3 times factor 0.5
		// gives 0.15, raised to 0.2.
		float newScale = scale * factor;
		newScale = newScale > scaleMax ? scaleMax : newScale;
		newScale = newScale < scaleMin ? scaleMin : newScale;
		scale = newScale;
	}

	public void update(float deltaTime) {	
		if (hc == null) {
			return;
		}
		hc.update(deltaTime);
	}


	/**
	 * adds to the velocity only while it is within (-50, 50)
	 */
	public void changeVelocity(float x, float y) {

		if (hc == null) {
			return;
		}
		// The limit is checked before adding, so velocity can pass 50. Example: 49 + 5 = 54. After
		// that, every later call on that axis is ignored, even in the opposite direction.
		if (hc.velocity.x < 50  && hc.velocity.x > -50) {
			hc.velocity.x += x;
		}
		if (hc.velocity.y < 50  && hc.velocity.y > -50) {
			hc.velocity.y += y;
		}

	}
	
	public void setVelocityX(float x) {
		if (hc == null) {
			return;
		}
		hc.velocity.x = x;		

	}
	
	public void setVelocityY(float y) {
		if (hc == null) {
			return;
		}
		hc.velocity.y = y;

	}
	/**
	 * get into the launched ray. check intersection with scaled, translated, rotated object
	 * if intersects, get info from along the ray <p> 
	 * if it intersects at less distance than 
	 * previous objects, keep this object in mind 
	 * @param ray
	 * @return true if two selected parts with the same material start hiding
	 */
	public boolean rayTrace(Ray ray) {
		// Reused buffer that intersectRayAndTriangle fills with the hit point.
		final float[] intrsPoint = new float[3];
		float smallestDistance = Float.MAX_VALUE;
		int ret = -1;
		//compute from which object ray passes first
		Object3DModelPart nearestObject = null;
		for (Object3DModelPart part : hc.getParts()) {
			// Parts that are hidden or in a hide or unhide animation cannot be picked.
			if (part.isHidden() || part.isHiding() || part.isUnHiding()) {
				continue;
			}
			// Flat array with 9 floats (three xyz vertices) per triangle. The cast requires the
			// drawing model to be a SimpleCubeTxt.
			float[] vertices = ((SimpleCubeTxt)part.getDrawingModel()).getVerticesArray();
			//check each triangle for ray intersection
			for (int i = 0; i < vertices.length; i += 9) {
				Vector3 vertex0 = new Vector3(vertices[i],vertices[i + 1],vertices[i + 2]);
				Vector3 vertex1 = new Vector3(vertices[i + 3],vertices[i + 4],vertices[i + 5]);
				Vector3 vertex2 = new Vector3(vertices[i + 6],vertices[i + 7],vertices[i + 8]);
				
				//scale , translate and rotate vertices as in draw
				vertex0.mul(part.getRoateMatrix());
				vertex0.scl(part.getScale(), part.getScale(), part.getScale());
				vertex0.mul(part.getMoveMatrix());
				vertex0.mul(hc.getMoveMatrix());
				vertex0.mul(hc.getRoateMatrix());
				vertex0.scl(hc.getScale(), hc.getScale(), hc.getScale());
				vertex0.scl(scale,scale, scale);

				vertex1.mul(part.getRoateMatrix());	
				vertex1.scl(part.getScale(), part.getScale(), part.getScale());
				vertex1.mul(part.getMoveMatrix());
				vertex1.mul(hc.getMoveMatrix());
				vertex1.mul(hc.getRoateMatrix());
				vertex1.scl(hc.getScale(), hc.getScale(), hc.getScale());
				vertex1.scl(scale, scale, scale);

				vertex2.mul(part.getRoateMatrix());					
				vertex2.scl(part.getScale(), part.getScale(), part.getScale());
				vertex2.mul(part.getMoveMatrix());
				vertex2.mul(hc.getMoveMatrix());
				vertex2.mul(hc.getRoateMatrix());
				vertex2.scl(hc.getScale(), hc.getScale(), hc.getScale());
				vertex2.scl(scale, scale, scale);

				
				Triangle tri = new Triangle(new float[]{vertex0.x,vertex0.y,vertex0.z},new float[]{vertex1.x,vertex1.y,vertex1.z},new float[]{vertex2.x,vertex2.y,vertex2.z});
				ret = Triangle.intersectRayAndTriangle(ray, tri, intrsPoint);
				// A result of 1 means a hit. Distance is measured from the ray start P0. Because
				// the test is strict, the first part found wins a tie.
				if (ret == 1) {
					float[] p0 = ray.getP0();
					Vector3 startRay = new Vector3(p0[0], p0[1], p0[2]);
					float distance = startRay.dst(intrsPoint[0], intrsPoint[1], intrsPoint[2]);
					if (distance < smallestDistance) {
						nearestObject = part;
						smallestDistance = distance;
					}
				}
			}
		}
		// The hit part becomes selected and is then compared with every other selected,
		// non-animating part.
		if (nearestObject != null) {
			nearestObject.setSelected(true);
			for (Object3DModelPart part : hc.getParts()) {
				if (part != nearestObject && part.isSelected()) {
					if (part.isHidden() || part.isHiding() || part.isUnHiding()) {
						continue;
					}
					// A matching material name starts hiding both parts, queues them in the cube's
					// hiding list, and returns true at once. A non-matching part is deselected, so
					// only the newest pick stays selected.
					if (part.getDrawingModel().getMaterial().getName().equals(nearestObject.getDrawingModel().getMaterial().getName())) {
						part.setHiding(true);
						nearestObject.setHiding(true);
						hc.getHidingParts().add(part);
						hc.getHidingParts().add(nearestObject);
						listener.hide();
						return true;
					}
					else {
						part.setSelected(false);
					}
				}
			}
		}
		else {
			// A miss clears the selection on every part.
			for (Object3DModelPart part : hc.getParts()) {
				part.setSelected(false);
			}			
		}
		return false;
	}
	
	public void checkGameOver() {
		// The game is over when the hidden stack holds as many entries as there are parts.
		if (hc.getParts().size() == hc.getHiddenCubesStack().size()) {
			listener.gameOver();
		}
	}
	
	public void unHide2Last() {
		// The listener hears unHide only when the cube reports that it unhid something.
		if (hc.unHide2Last()) {
			listener.unHide();
		}		
	}
	
}
