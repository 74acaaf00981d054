/*
 * Draws a set of parts under one shared transform. draw pushes the GL matrix and applies the
 * group's scale, rotation and translation. It then lets each visible part add its own matrix and
 * draw, and pops the matrix at the end. Selection set on the group is copied to every part.
 */
package com.welranor.fwk.object3d;

import android.util.Log;

import com.welranor.fwk.gl.Texture;
import com.badlogic.gdx.math.Matrix4;

import java.util.Iterator;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * 	十二聖模型零件群組類
 *
 */
public class Object3DModelGroup extends Object3DModel {

	/** 零件組 */
	private Vector<Object3DModelPart> parts;

	/**
	 * 模型零件群組類建構方法
	 * @param xpos 模型X位置
	 * @param ypos 模型Y位置
	 * @param zpos 模型Z位置
	 * @param scale 模型縮放
	 * @param dscale 縮放抵達值
	 */
	public Object3DModelGroup(float xpos, float ypos, float zpos, float scale,
			float dscale) {
		super(xpos, ypos, zpos, scale, dscale);

		parts = new Vector<Object3DModelPart>();
	}

	/** 零件組 */
	public Vector<Object3DModelPart> getParts() {
		return parts;
	}

	/** 零件組 */
	public void setParts(Vector<Object3DModelPart> parts) {
		this.parts = parts;
	}

	/**
	 * 模型零件群組繪製
	 * @param gl
	 * @param texture
	 */
	public void draw(GL10 gl, Texture texture) {

		gl.glPushMatrix();

		Matrix4 nmatrix = new Matrix4();
		nmatrix.scl(scale);
		nmatrix.mul(roateMatrix);
		// The result is S*R*T, so vertices are moved first, then rotated and scaled; the group's
		// offset is therefore rotated and scaled as well.
		nmatrix.mul(moveMatrix);
		gl.glMultMatrixf(nmatrix.val, 0);

		Iterator<Object3DModelPart> itr = parts.iterator();
		while (itr.hasNext()) {
			Object3DModelPart part = itr.next();

			if (part.hidden) {
				continue; // 部位隱藏，不畫
			}

			try{
				part.draw(gl, texture);
			}catch(OutOfMemoryError error){
				Log.e("Object3DModel", "draw part error " + error.getMessage());
				throw new IllegalArgumentException(error.getMessage());
			}catch (Exception e) {
				Log.e("Object3DModel", "draw part error " + e.getMessage());
			}
		}

		gl.glPopMatrix();
	}

	/**
	 * 模型零件部位顯示狀態
	 * @return 模型零件部位顯示狀態
	 */
	public boolean areAllPartsHidden() {
		// An empty parts list returns true.
		for (Object3DModelPart part : parts) {
			if (!part.isHidden())
				return false;
		}
		return true;
	}

	/**
	 * 模型零件部位選取狀態
	 */
	@Override
	public void setSelected(boolean selected) {

		if (this.selected != selected) {
			this.selected = selected;
		}

		// Every part gets the value even when the group's own flag was already equal to it.
		for (Object3DModelPart part : parts) {
			part.setSelected(selected);
		}
	}

}
