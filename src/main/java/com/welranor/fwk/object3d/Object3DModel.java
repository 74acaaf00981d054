/*
 * Keeps a model's transform as separate pieces: a translation in moveMatrix, two independently
 * accumulated rotations (roateMatrix and roateMatrix2) and a scalar scale, plus selection and hide
 * flags. The rotation and move methods build a fresh matrix and left-multiply it onto the stored
 * one, so each call adds to the pose. update turns the inherited velocity into a roll of
 * roateMatrix, and changeScale clamps zoom to the static bounds of 0.2 and 5.
 */
package com.welranor.fwk.object3d;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * 	3D模型類
 *
 */
public class Object3DModel extends Object3DDynamic {

	//////////////////////// 基本狀態

	/** 是否選取中*/
	protected boolean selected = false;
	/** 是否隱藏*/
	protected boolean hidden = false;
	/** 是否正在隱藏*/
	protected boolean hiding = false;
	/** 是否正在顯示*/
	protected boolean unHiding = false;

	//////////////////////// 變換
	/** 旋轉矩陣*/
	protected Matrix4 roateMatrix = new Matrix4();
	protected Matrix4 roateMatrix2 = new Matrix4();
	/** 縮放值*/
	protected float scale = 1.0f;
	/** 縮放最大值*/
	protected static float scaleMax = 5.0f;
	/** 縮放最小值*/
	protected static float scaleMin = 0.2f;
	/** 縮放抵達值*/
	protected float originalScale = 1.0f;
	/** 移動矩陣*/
	protected Matrix4 moveMatrix = new Matrix4();

	/** 模型半徑 */
	private double radius = 1;

	/**
	 * 3D模型類建構方法
	 * @param xpos 模型X位置
	 * @param ypos 模型Y位置
	 * @param zpos 模型Z位置
	 * @param scale 模型縮放
	 * @param dscale 縮放抵達值
	 */
	public Object3DModel(float xpos, float ypos, float zpos, float scale,
			float dscale) {
		super(xpos, ypos, zpos, scale, dscale);

		// The starting position becomes the translation; later move calls add to it rather than
		// replace it.
		moveMatrix.setToTranslation(xpos, ypos, zpos);
		// The scale argument reaches only the superclass; this class's own scale always starts at
		// 1.0, and originalScale copies that value.
		this.scale = 1.0f;
		this.originalScale = this.scale;
	}

	/** 是否選取中*/
	public boolean isSelected() {
		return selected;
	}

	/** 是否選取中*/
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** 模型半徑 */
	public double getRadius() {
		return radius;
	}

	/** 模型半徑 */
	public void setRadius(double radius) {
		this.radius = radius;
	}

	/** 是否隱藏*/
    public boolean isHidden() {
		return hidden;
	}

    /** 是否隱藏*/
    public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

    /** 是否正在隱藏*/
    public boolean isHiding() {
		return hiding;
	}

    /** 是否正在隱藏*/
    public void setHiding(boolean hiding) {
		this.hiding = hiding;
	}

    /** 是否正在顯示*/
    public boolean isUnHiding() {
		return unHiding;
	}

    /** 是否正在顯示*/
    public void setUnHiding(boolean unHiding) {
		this.unHiding = unHiding;
	}

    /** 旋轉矩陣*/
	public Matrix4 getRoateMatrix() {
		return roateMatrix;
	}

	/** 旋轉矩陣*/
	public void setRoateMatrix(Matrix4 roateMatrix) {
		this.roateMatrix = roateMatrix;
	}

	/** 縮放值*/
	public float getScale() {
		return scale;
	}

	/** 縮放值*/
	public void setScale(float scale) {
		this.scale = scale;
	}

	/** 縮放抵達值*/
	public float getOriginalScale() {
		return originalScale;
	}

	/** 縮放抵達值*/
	public void setOriginalScale(float originalScale) {
		this.originalScale = originalScale;
	}

	/** 移動矩陣*/
	public Matrix4 getMoveMatrix() {
		return moveMatrix;
	}

	/** 移動矩陣*/
	public void setMoveMatrix(Matrix4 moveMatrix) {
		this.moveMatrix = moveMatrix;
	}



	/** 旋轉矩陣*/
	public Matrix4 getRoateMatrix2() {
		return roateMatrix2;
	}

	/** 旋轉矩陣*/
	public void setRoateMatrix2(Matrix4 roateMatrix2) {
		this.roateMatrix2 = roateMatrix2;
	}

	/*
	 * 依速度更新模型旋轉
	 */
	public void update(float deltaTime) {
		// The speed factor shrinks as the model grows: scale 1 gives 0.0001 and scale 2 gives
		// 0.00005, so the same velocity turns a larger model half as far.
		this.rotateUpdate(velocity.x, velocity.y, 1.0f/ ( scale * 10000 ) );
	}

	/**
	 * 模型旋轉
	 * @return 模型旋轉狀態
	 */
	public float rotateUpdate(float deltaX, float deltaY, float speedFactor) {

		Vector3 startV = new Vector3();
		startV.set(deltaX, deltaY, 0.f);
		Vector3 up = new Vector3();
		// The axis is the drag vector turned 90 degrees in the XY plane, so the model rolls toward
		// the drag direction like a ball.
		up.set(-deltaY, deltaX, 0.f);

		// This treats the drag length as an arc on a sphere of this radius and converts it to
		// degrees. For example, delta (3,4) has length 5, and with speedFactor 1 and radius 1 that
		// gives 5*180/π ≈ 286.5 degrees.
		float angle = (float) ((speedFactor * startV.len() * 180 / (radius * Math.PI)));	// 速度乘上螢幕距離轉換角度

		Matrix4 subRot = new Matrix4();
		subRot.rotate(up, angle);
		// The product is subRot * roateMatrix, so the new turn is applied after all earlier ones.
		subRot.mul(roateMatrix);
		// The result is copied into the existing instance, so a matrix obtained earlier from
		// getRoateMatrix sees the update.
		roateMatrix.set(subRot);
		return angle;
	}

	/**
	 * 模型旋轉
	 * @return 模型旋轉狀態
	 */
	public float rotateUpdate2(float deltaX, float deltaY, float speedFactor) {

		Vector3 startV = new Vector3();
		startV.set(deltaX, deltaY, 0.f);
		Vector3 up = new Vector3();
		up.set(-deltaY, deltaX, 0.f);

		// This uses the same arc-to-degrees rule as rotateUpdate, but it changes only
		// roateMatrix2.
		float angle = (float) ((speedFactor * startV.len() * 180 / (radius * Math.PI)));	// 速度乘上螢幕距離轉換角度

		Matrix4 subRot = new Matrix4();
		subRot.rotate(up, angle);
		subRot.mul(roateMatrix2);
		roateMatrix2.set(subRot);
		return angle;
	}

	/**
	 * 模型旋轉
	 * @return 模型旋轉狀態
	 */
	public float rotate(float gx, float gy, float gz, float angle) {

	    Vector3 vec = new Vector3();

	    vec.set(gx, gy, gz);

		Matrix4 subRot = new Matrix4();
		// libGDX takes this angle in degrees about the given axis.
		subRot.rotate(vec, angle);
		subRot.mul(roateMatrix);
		roateMatrix.set(subRot);
		return angle;
	}

	/**
	 * 模型旋轉
	 * @return 模型旋轉狀態
	 */
	public float rotate2(float gx, float gy, float gz, float angle) {

		Vector3 vec = new Vector3();
		vec.set(gx, gy, gz);

		Matrix4 subRot = new Matrix4();
		subRot.rotate(vec, angle);
		subRot.mul(roateMatrix2);
		roateMatrix2.set(subRot);
		return angle;
	}


	/*
	 * 模型位置變換
	 */
	public void move(float xnews, float ynews) {
		Matrix4 subRelMove2 = new Matrix4();
		// Pure translations commute, so left-multiplying simply adds (xnews, ynews) to the current
		// offset.
		subRelMove2.translate( xnews, ynews, 0);
		subRelMove2.mul(moveMatrix);
		moveMatrix.set(subRelMove2);
	}

	/*
	 * 模型位置變換
	 */
	public void move(float xnews, float ynews, float znews) {
		Matrix4 subRelMove2 = new Matrix4();
		subRelMove2.translate( xnews, ynews, znews);

		subRelMove2.mul(moveMatrix);
		moveMatrix.set(subRelMove2);
	}

	/**
	 * 模型縮放變換
	 */
	public void changeScale(float aScale) {
		// The zoom is multiplicative and then clamped: scale 4 with aScale 1.5 gives 6, which
		// becomes 5; scale 0.25 with aScale 0.5 gives 0.125, which becomes 0.2.
		float zoomscale = scale * aScale;

		if(zoomscale > scaleMax){
			zoomscale = scaleMax;
		}
		if(zoomscale < scaleMin){
			zoomscale = scaleMin;
		}

		scale = zoomscale;
	}
}
