/*
 * Holds a parsed model: the shared vertex, normal and texture lists, plus the material parts that
 * draw from them. On construction it computes a radius and bounding extents from the vertex
 * triples. Only when there are no parts does it pack the positions into a buffer to draw as plain
 * triangles. drawAll draws either that buffer or each part in turn. Texture reload, binding and
 * the load flag are passed on to every part.
 */
package com.welranor.objloader;

import android.util.Log;

import com.welranor.fwk.IFileIO;
import com.badlogic.gdx.math.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class TDModel {
	
	public Vector<TDModelPart> parts;
	public float radius = 0;
	public Vector3 position = new Vector3();
	public Vector3 bound;
	private Vector<Float> v;
	private Vector<Float> vt;
	private Vector<Float> vn;
	private IntBuffer vertexBuffer;
	
	public TDModel(Vector<Float> v, Vector<Float> vn, Vector<Float> vt, Vector<TDModelPart> parts) {
		this.v = v;
		this.vn = vn;
		this.vt = vt;
		this.parts = parts;	
		//无材质obj模型，生成顶点缓存
		if(parts == null || parts.size() ==0){
			buildVertexBuffer();	
		}
		calcRadius();
		buildBoudingVect();
	}

	public void drawAll(GL10 gl) {
		if (parts == null || parts.size() == 0) {
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			((Buffer) vertexBuffer).position(0);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0,vertexBuffer);		
			// Vertices are drawn in list order, ignoring face indices: 9 floats give 3 vertices,
			// one triangle.
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, v.size() / 3);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		} else {
			for (int i = 0; i < parts.size(); i++) {
				try {
					if (parts.get(i) != null) {
						parts.get(i).draw(gl);
					}
				}catch(OutOfMemoryError e){
					Log.e("TDModel", "draw part error "+e.getMessage());
					throw new IllegalArgumentException(e.getMessage());
				}catch (Exception e) {
					Log.e("TDModel", "draw part error "+e.getMessage());
				}
			}
		}
	}
	
	public void drawOnlyTop(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		((Buffer) vertexBuffer).position(0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0,vertexBuffer);		
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, v.size() / 3);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
    //生成顶点缓存
    public void buildVertexBuffer(){
    	
    	// Four bytes per float, in a direct buffer as OpenGL requires.
    	ByteBuffer buffer = ByteBuffer.allocateDirect(v.size()*4);//分配顶点空间
    	buffer.order(ByteOrder.nativeOrder());//设置为本地字节序
    	vertexBuffer = buffer.asIntBuffer();
    	
    	int[]temVertex = new int[v.size()];
    	for(int i=0;i<v.size();i++){
    		// Raw bit patterns keep the exact float values, so GL_FLOAT reads them back unchanged
    		// from the IntBuffer.
    		temVertex[i] = Float.floatToRawIntBits(v.get(i));
    	}
    	
    	// put leaves the position at the end, so it is reset to let OpenGL read from the first
    	// value.
    	vertexBuffer.put(temVertex);
    	((Buffer) vertexBuffer).position(0);
    }
	
	public void textureReload(GL10 gl,IFileIO fileIO) {
		if(parts!=null&&parts.size()>0){
			for (int i = 0; i < parts.size(); i++) {
				parts.get(i).textureReload(gl,fileIO);
			}
		}
	}
	public void textureBind() {
		if(parts!=null&&parts.size()>0){
			for (int i = 0; i < parts.size(); i++) {
				parts.get(i).textureBind();
			}
		}
	}
	
	public void setShouldLoadTexture(boolean bool){
		if(parts!=null&&parts.size()>0){
			for (int i = 0; i < parts.size(); i++) {
				parts.get(i).setShouldLoadTexture(bool);
			}
		}
	}
	
	private void calcRadius() {
		// The largest absolute coordinate on any axis, not a distance: the vertex (3, -4, 0) gives
		// 4.
		float radius = 0;
		for (Float item : v) {
			if (Math.abs(item.floatValue()) > radius) {
				radius = Math.abs(item.floatValue());
			}
		}
		this.radius = radius;
	}
	
	private void buildBoudingVect(){
		// All bounds start at 0, so the origin always lies inside: x values of only 2 to 5 give a
		// width of 5.
		float xmax = 0;
		float ymax = 0;
		float zmax = 0;
		float xmin = 0;
		float ymin = 0;
		float zmin = 0;
		for (int i = 0;i<v.size();i = i + 3) {
			float tempx = v.get(i);
			float tempy = v.get(i+1);
			float tempz = v.get(i+2);
			if(tempx > xmax){
				xmax = tempx;
			}else if(tempx < xmin){
				xmin = tempx;
			}
			if(tempy > ymax){
				ymax = tempy;				
			}else if(tempy < ymin){
				ymin = tempy;
			}
			if(tempz > zmax){
				zmax = tempz;				
			}else if(tempz < zmin){
				zmin = tempz;
			}
		}
		bound = new Vector3(xmax-xmin,ymax-ymin,zmax-zmin);
	}
	
	public float calcScale(float size) {
		// The target size is divided by the diagonal of the bounds, e.g. bounds (3, 4, 0) give
		// length 5, so size 10 gives 2. A zero diagonal returns 1 instead of dividing by zero.
		float len = bound.len();
		if(len != 0){
			return size / len;
		}
		return 1f;
	}
}
