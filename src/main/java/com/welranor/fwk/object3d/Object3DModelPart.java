package com.welranor.fwk.object3d;

import com.welranor.fwk.gl.Texture;
import com.badlogic.gdx.math.Matrix4;

import javax.microedition.khronos.opengles.GL10;

/**
 * 	十二聖模型零件類
 *
 */
public class Object3DModelPart extends Object3DModel {

	/** 繪圖模型 */
	private IObject3DDrawing drawingModel;

	/**
	 * 模型零件類建構方法
	 * @param xpos 模型X位置
	 * @param ypos 模型Y位置
	 * @param zpos 模型Z位置
	 * @param scale 模型縮放
	 * @param dscale 縮放抵達值
	 * @param d 繪圖模型
	 */
	public Object3DModelPart(float xpos, float ypos, float zpos, float scale,
			float dscale, IObject3DDrawing d) {
		super(xpos, ypos, zpos, scale, dscale);
		drawingModel = d;
	}

	/** 繪圖模型 */
	public IObject3DDrawing getDrawingModel() {
		return drawingModel;
	}

	/** 繪圖模型 */
	public void setDrawingModel(IObject3DDrawing drawingModel) {
		this.drawingModel = drawingModel;
	}

	/**
	 * 模型零件繪製
	 * @param gl
	 * @param texture
	 */
	public void draw(GL10 gl, Texture texture) {

		gl.glPushMatrix();
		// 模型零件繪製

		Matrix4 nmatrix = new Matrix4();
		// The matrix is move × scale × rotation. Vertices are rotated, then scaled, then moved, so
		// the part turns about its own origin and its offset is not scaled.
		nmatrix.mul(moveMatrix); // 移動座標

		nmatrix.scl(scale); // 縮放

		nmatrix.mul(roateMatrix); // 當前旋轉矩陣

		gl.glMultMatrixf(nmatrix.val, 0);

		// With no drawing model nothing is drawn, but the push and pop still pair up.
		if (drawingModel != null) {
			drawingModel.draw(gl, texture);
		}

		gl.glPopMatrix();

	}

    /**
     * An all-zero color is stored by Material as 0.1 grey.
     */
    public void setColor(float red, float green, float blue){
        if(drawingModel != null && drawingModel.getMaterial() != null){
            drawingModel.getMaterial().setDiffuseColor(red, green, blue);
        }
    }

	public void setSelectedWithColor(boolean selected, float red, float green, float blue){
        // This sets the field directly rather than calling setSelected, and it applies the color
        // whether selected is true or false.
        this.selected = selected;
		setColor(red, green, blue);
	}

}
