/*
 * Mutable holder of one red, green and blue colour as three floats, with getters, setters and text
 * like "R:1.0 G:0.5 B:0.0".
 */
package com.welranor.objloader;

public class RGBColor {

	float R;
	float G;
	float B;
	public RGBColor(float R,float G,float B){
		this.R = R;
		this.G = G;
		this.B = B;
	}
	public float getR() {
		return R;
	}
	public void setR(float r) {
		R = r;
	}
	public float getG() {
		return G;
	}
	public void setG(float g) {
		G = g;
	}
	public float getB() {
		return B;
	}
	public void setB(float b) {
		B = b;
	}
	public String toString(){
		return "R:"+R+" G:"+G+" B:"+B;
	}
}
