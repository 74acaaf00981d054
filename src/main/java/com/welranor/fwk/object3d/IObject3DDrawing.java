/*
 * Declares a drawable 3D object whose material callers can read. Its texture can be rebuilt from a
 * file source under a GL context, texture loading can be switched on or off, and the object is
 * drawn with a texture argument.
 */
package com.welranor.fwk.object3d;

import com.welranor.fwk.IFileIO;
import com.welranor.fwk.gl.Texture;
import com.welranor.objloader.Material;

import javax.microedition.khronos.opengles.GL10;

/**
 * @ClassName: IObject3DDrawing
 * @Description: a drawable 3D object with a material and a reloadable texture
 */
public interface IObject3DDrawing {
	
	/**
	 * Geometry types reuse the GL10 primitive modes, so they can be passed straight to GL draw
	 * calls.
	 */
	public static final 	int 	GEOMETRY_TYPE_POINTS 			= GL10.GL_POINTS;
	public static final 	int 	GEOMETRY_TYPE_LINE_STRIP 		= GL10.GL_LINE_STRIP;
	public static final 	int 	GEOMETRY_TYPE_TRIANGLES 		= GL10.GL_TRIANGLES;
	public static final 	int 	GEOMETRY_TYPE_TRIANGLE_STRIP 	= GL10.GL_TRIANGLE_STRIP;
	
	public Material getMaterial();
	
	public void textureReload(GL10 gl, IFileIO fileIO);
	
	public void draw(GL10 gl, Texture modeTexture);
	
	public void setShouldLoadTexture(boolean shouldload);
}
