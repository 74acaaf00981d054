/*
 * Turns parsed mesh data into one direct buffer where each face corner's position, optional
 * texcoord and optional normal sit side by side, then draws it with GL10 client arrays. The mesh
 * data is flat vertex, texture and normal lists plus per-corner index lists. The constructor sets
 * the per-vertex float count, builds that buffer and a sequential index buffer, then derives a
 * radius and an extent vector from the positions the faces use. draw points the vertex, texture
 * and normal arrays into the same buffer at different offsets with one shared stride, applies the
 * material or a plain color, and issues one indexed triangle draw. A texture is bound only after
 * textureReload, or direct assignment of the public field, has created one.
 */
package com.welranor.fwk.object3d;

import com.welranor.fwk.IFileIO;
import com.welranor.fwk.gl.Texture;
import com.welranor.fwk.gl.TextureExt;
import com.welranor.objloader.Material;
import com.badlogic.gdx.math.Vector3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * @ClassName: Object3DDrawing
 * @Description: draws a mesh from one interleaved vertex/texture/normal buffer
 */
public class Object3DDrawing implements IObject3DDrawing{
		
	/**
	 * Set by textureReload; while null, draw leaves texturing off.
	 */
	public 		TextureExt 			texture;
	public 		boolean 			hasTexCoords 	= false;
	public 		boolean 			hasNormals 		= false;
	public 		Vector<Integer> 	faces;			// vertex index of each face corner
	public 		Vector<Integer> 	vtPointer;	// face match the vertexTexture
	public 		Vector<Integer> 	vnPointer;	// face match the vertexNormal 
	public 		Vector<Float> 		v;				// vertex
	public 		Vector<Float> 		vn;			// vertexNormal
	public 		Vector<Float> 		vt;			// vertexTexture
	public		int 				step;
	public 		float 				radius 			= 0.0f;
	public		Material 			material;
	/**
	 * Per-axis extent of the referenced positions, read by calcScale; it stays null after the
	 * no-argument constructor.
	 */
	public		Vector3 			bound;
	//r,g,b,alpha
	private		float[] 			rgba 			= {1.0f,1.0f,1.0f,1.0f};
	
	//r,g,b,alpha	
	private 	FloatBuffer 		colorBuffer 	= null;
	
	//vertex - normal - texture
	private 	IntBuffer 			allVertexBuffer;
	/**
	 * Holds sequential indices 0..n−1 from buildFaceBufferFake, or the given indices from
	 * buildFaceBuffer.
	 */
	private 	ShortBuffer 		faceBuffer;
	/**
	 * Number of vertices written to allVertexBuffer, as returned by buildAllVertexBuffer.
	 */
	private 	int 				realFaces;

	/**
	 * Leaves every buffer unset; draw reads allVertexBuffer and faceBuffer, so buildBuffers must
	 * run after faces, v and step are filled in.
	 */
	public Object3DDrawing() {
	}
	
	/**
	 * The three index lists run in parallel, one entry per face corner, and every three corners
	 * form a triangle.
	 */
	public Object3DDrawing(Vector<Float> v, Vector<Integer> faces,
			Vector<Integer> vtPointer, Vector<Integer> vnPointer,
			Material material, Vector<Float> vn, Vector<Float> vt) {
		
		this.faces 		= faces;
		this.vtPointer 	= vtPointer;
		this.vnPointer 	= vnPointer;
		this.v 			= v;
		this.vn 		= vn;
		this.vt			= vt;
	
		// A texture or normal list that is null or empty turns that attribute off, so its index
		// list is then never read.
		if (vt != null && vt.size() > 0) {
			this.hasTexCoords = true;
		}
		if (vn != null && vn.size() > 0) {
			this.hasNormals = true;
		}

		// step must be set before buildBuffers, which sizes and fills the buffer with it: 3 floats
		// of position, plus 2 for texcoords and 3 for normals, so with both step is 8 (a 32-byte
		// stride).
		this.step = (hasTexCoords ? 2 : 0) + 3 + (hasNormals ? 3 : 0);
		
		this.buildBuffers();
		
		// Radius and bound come from the positions the faces actually reference, not from every
		// entry of v.
		Vector<Float> vByFaces = this.getVByFaces();
		this.calcRadius(vByFaces);
		this.buildBoudingVect(vByFaces);
		
		this.material = material;
	}
	
	@Override
	public Material getMaterial() 
	{
		return material;
	}
	
	public void setMaterial(Material material) 
	{
		this.material = material;
	}
	
	public void buildBuffers() 
	{	
		// The index buffer is sized from the vertex count actually written, so skipped triangles
		// leave no indices past the buffer's end.
		this.realFaces = this.buildAllVertexBuffer();
		this.buildFaceBufferFake(realFaces);
	}
	
	/**
	 * Builds the interleaved vertex buffer from the face data.
	 * @return number of vertices written
	 */
	public int buildAllVertexBuffer() 
	{
		//java memory
		float[] fVBuff 	= new float[this.faces.size() * this.step];
		
		// lenght marks the end of the last fully written triangle, so a failed corner's triangle
		// is discarded whole.
		int lenght 		= 0;
		int index 		= 0;
		
		for (int i = 0; i < this.faces.size(); i++) {
			try {
				// A corner's position is the triple at 3 × its index in the flat v list; an index
				// out of range throws and sends control to the catch.
				final int vertIdx = 3 * this.faces.get(i);
				fVBuff[index++] = this.v.get(vertIdx + 0);
				fVBuff[index++] = this.v.get(vertIdx + 1);
				fVBuff[index++] = this.v.get(vertIdx + 2);

				if (this.hasTexCoords) {
					// texture
					final int textureIdx = 2 * this.vtPointer.get(i);
					fVBuff[index++] = this.vt.get(textureIdx + 0);
					// Stores 1 − v, flipping the vertical texture axis; for example v = 0.25 is
					// written as 0.75.
					fVBuff[index++] = 1.0f - this.vt.get(textureIdx + 1);
				}

				if (this.hasNormals) {
					// normal
					final int normalIdx = 3 * this.vnPointer.get(i);
					fVBuff[index++] = this.vn.get(normalIdx + 0);
					fVBuff[index++] = this.vn.get(normalIdx + 1);
					fVBuff[index++] = this.vn.get(normalIdx + 2);
				}
				
				// A triangle's end is recorded only after its third corner, so a trailing group of
				// fewer than three corners is never kept.
				if (i % 3 == 2) lenght = index;

			} catch (Exception e) {
				// skip the triangle of a face corner with missing data, so later triangles keep
				// their corners
				index = lenght;
				// Jumps to the triangle's last corner so the loop increment starts the next
				// triangle; for a failure at i = 4, i becomes 5 and then 6, and index rewinds to
				// the end of corners 0–2.
				i += 2 - i % 3;
			}
		}
		
		// Four bytes per float in native byte order, allocated direct so GL can read it in place.
		ByteBuffer allVertexBufferByte = ByteBuffer.allocateDirect(lenght * 4);
		allVertexBufferByte.order(ByteOrder.nativeOrder());
		allVertexBuffer = allVertexBufferByte.asIntBuffer();
		
		for (int i = 0; i < lenght; i++ ) {
			// Raw int bits keep each float's exact bytes, so GL reading the buffer as GL_FLOAT
			// sees the original values.
			allVertexBuffer.put(Float.floatToRawIntBits(fVBuff[i]));
		}
		
		allVertexBuffer.position(0);
		
		// lenght is a whole number of triangles of step floats each, so this is the vertex count,
		// a multiple of three.
		return lenght / this.step;
	}
	
	/**
	 * Draws positions alone over every written vertex, with no texture, normal, material or color
	 * setup.
	 */
	public void drawOnlyVertex(GL10 gl)
	{
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    
	    allVertexBuffer.position(0);
	    // The positions are interleaved with texcoords and normals, and realFaces counts vertices.
	    gl.glVertexPointer(3, GL10.GL_FLOAT, step * 4, allVertexBuffer);
	    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, realFaces);
	
	    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	@SuppressWarnings("unused")
	@Override
	public void draw(GL10 gl, Texture modeTexture) 
	{
		// Returns when the buffer is empty or shorter than one interleaved vertex: 5 floats with
		// texcoords only, 8 with both, 6 with normals only.
		if (allVertexBuffer.capacity() == 0) {
			return;
		}
		
		if (this.hasTexCoords && allVertexBuffer.capacity() < 5) {
			return;
		}

		if (this.hasTexCoords && this.hasNormals && allVertexBuffer.capacity() < 8) {
			return;
		}

		if (!this.hasTexCoords && this.hasNormals && allVertexBuffer.capacity() < 6) {
			return;
		}

	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    
	    allVertexBuffer.position(0);
	    // The stride of step × 4 bytes makes each attribute pointer skip the other attributes
	    // stored between consecutive vertices.
	    gl.glVertexPointer(3, GL10.GL_FLOAT, step * 4, allVertexBuffer);

	    // A texture id of -1 leaves texturing off.
	    if (this.texture != null && this.texture.textureId.intValue() != -1) {
	    	gl.glEnable(GL10.GL_TEXTURE_2D);
			textureBind();
	    }
	    
	    // Material colors take precedence; without a material, a per-vertex color array from
	    // setColors is used if set, else the single color from setColor.
	    if (material != null) {
	    	
	    	material.getAmbientColorBuffer().position(0);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, material.getAmbientColorBuffer());
			
			material.getDiffuseColorBuffer().position(0);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, material.getDiffuseColorBuffer());
			
			material.getSpecularColorBuffer().position(0);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, material.getSpecularColorBuffer());	
			
			material.getShineBuffer().position(0);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, material.getShineBuffer());		
	    } else {
		    if(colorBuffer != null) {
		        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		    } else {
		        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		        gl.glColor4f(rgba[0], rgba[1], rgba[2], rgba[3]);
		    }
	    }

	    if (this.hasTexCoords) {
		    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		    // Offsets count 4-byte slots, so position 3 skips x, y, z to reach the texcoord pair.
		    allVertexBuffer.position(3);
		    gl.glTexCoordPointer(2, GL10.GL_FLOAT, step * 4, allVertexBuffer);
	    }
	    if (hasNormals) {
		    gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		    if (this.hasTexCoords) {
		    	// Normals follow the position and, when present, the two texcoords.
		    	allVertexBuffer.position(5);
		    } else {
		    	allVertexBuffer.position(3);
		    }
		    gl.glNormalPointer(GL10.GL_FLOAT, step * 4, allVertexBuffer);
	    }

	    // faceBuffer holds 0, 1, 2, …, so this draws vertices in buffer order, up to the index
	    // buffer's length of at most 32767.
	    gl.glDrawElements(
	      GEOMETRY_TYPE_TRIANGLES, 
	      realFaces < faceBuffer.capacity() ? realFaces : faceBuffer.capacity(), 
	      GL10.GL_UNSIGNED_SHORT, 
	      faceBuffer);
	    
	    // Disables the arrays this call enabled, so later draws do not inherit texture or normal
	    // pointers into this buffer.
	    if (hasNormals) {
	    	 gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
	    }
	    if (this.hasTexCoords) {
	    	 gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    }
	    if (this.texture != null) {
	    	gl.glDisable(GL10.GL_TEXTURE_2D);
	    }
	    
	    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	
	@SuppressWarnings("unused")
	/**
	 * Build the face index buffer from a vector of indices
	 * @param shrs
	 */
	public void buildFaceBuffer(Vector<Integer> shrs) {
		
	    // Two bytes per index; each Integer is narrowed with shortValue.
	    ByteBuffer fbb = ByteBuffer.allocateDirect(shrs.size() * 2);
	    fbb.order(ByteOrder.nativeOrder());
	    faceBuffer = fbb.asShortBuffer();
	    short[] fs = toPrimitiveArrayI(shrs);
	    faceBuffer.put(fs);
	    faceBuffer.position(0);
	}
	
	/**
	 * Builds a sequential index buffer, capped at 32767 entries so every index fits in a short
	 * @param length
	 */
	public void buildFaceBufferFake(int length) 
	{
		// Caps the count so each index fits in a signed short; with 40000 vertices only 32767
		// indices are written.
		length = length > Short.MAX_VALUE ? Short.MAX_VALUE : length;
	    ByteBuffer fbb = ByteBuffer.allocateDirect(length * 2);
	    fbb.order(ByteOrder.nativeOrder());
	    faceBuffer = fbb.asShortBuffer();
	    for (int i=0; i < length; i++) {
	    	faceBuffer.put((short)i);
	    }

	    faceBuffer.position(0);
	}
	
	@SuppressWarnings("unused")
	private static short[] toPrimitiveArrayS(Vector<Short> shrs) {
		short[] ret = new short[shrs.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = shrs.get(i);
		}
		
		return ret;
	}
	
	private static short[] toPrimitiveArrayI(Vector<Integer> ints) {
		short[] ret = new short[ints.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = ints.get(i).shortValue();
		}
		
		return ret;
	}
	
	@Override
	public void textureReload(GL10 gl, IFileIO fileIO)
	{
		// A new texture is built only when a material names a texture file; otherwise any existing
		// texture is kept.
		if (material != null) {
			String textureFile = material.getTextureFile();
			if (textureFile != null) {
				texture = new TextureExt(gl,
										 fileIO,
										 textureFile, 
										 material.getTexturePath(), 
										 material.isAsset(),
										 false); 
			}
		}
	}
	
	/**
	 * Does nothing until a texture has been created.
	 */
	public void textureBind()
	{
	    if (texture != null) {
	    	texture.bind();
	    }
	}
	
	/**
	 * Collects the vertex coordinates referenced by the faces.
	 * @return x, y, z of each face corner
	 */
	private Vector<Float> getVByFaces()
	{	
		float[] fVBuff 	= new float[this.faces.size() * 3];
		
		int lenght 		= 0;
		int index 		= 0;
		
		// Unlike buildAllVertexBuffer, a failed corner is dropped alone and lenght advances after
		// every corner, so a failed corner's partial writes are overwritten by the next corner.
		for (int i = 0; i < this.faces.size(); i++) {
			try {
				final int vertIdx = 3 * this.faces.get(i);
				fVBuff[index++] = this.v.get(vertIdx + 0);
				fVBuff[index++] = this.v.get(vertIdx + 1);
				fVBuff[index++] = this.v.get(vertIdx + 2);

				lenght = index;

			} catch (Exception e) {
				// skip a face corner with missing data
				index = lenght;
			}
		}
		
		Vector<Float> vByFaces = new Vector<Float>();
		for (int i = 0; i < lenght; i++) {
			vByFaces.add(fVBuff[i]);
		}
		
		return vByFaces;
	}
	
	private void calcRadius(Vector<Float> vByFaces)
	{
		float r = 0.0f;
		for (Float f : vByFaces) {
			// The radius is the largest absolute value of any single coordinate; for corners (1,
			// −3, 2) and (0.5, 2, −1) it is 3.
			if (Math.abs(f) > r) r = Math.abs(f);
		}
		
		this.radius = r;
	}
	
	private void buildBoudingVect(Vector<Float> vByFaces)
	{
		// Both ends of each axis start at zero, so the extents always include the origin.
		float x1 = 0.0f, x2 = 0.0f, y1 = 0.0f, y2 = 0.0f, z1 = 0.0f, z2 = 0.0f;
		
		//XXX Provo a creare un ipotetico bounding dell'oggetto.
		//Cerco il valore minimo e massimo per tutte le coordinate
		for (int i = 0; i < vByFaces.size(); i += 3) {
			float x = vByFaces.get(i);
			float y = vByFaces.get(i + 1);
			float z = vByFaces.get(i + 2);
			
			if (x > x1) {
				x1 = x;
			} else if (x < x2) {
				x2 = x;
			}
			
			if (y > y1) {
				y1 = y;
			} else if (y < y2) {
				y2 = y;
			}
			
			if (z > z1) {
				z1 = z;
			} else if (z < z2) {
				z2 = z;
			}
		}
		
		// Each component is the width along that axis; x values 2 and −1 set x1 = 2 and x2 = −1,
		// giving 3.
		this.bound = new Vector3(x1 - x2, y1 - y2, z1 - z2);
	}

	/**
	 * Returns the factor that makes the bound's diagonal length newLen; a bound of (3, 4, 0) has
	 * length 5, so newLen 10 gives 2, and a zero-length bound gives 1.
	 */
	public float calcScale(float newLen) 
	{
		float scale = 1.0f;
		float len = this.bound.len();
		if (len != 0) {
			scale = newLen / len;
		}
		return scale;
	}	
	
	// r,g,b,alpha
	public void setColor(float r, float g, float b, float a) 
	{
		// This color applies only when there is no material and no color array.
		this.rgba[0] = r;
		this.rgba[1] = g;
		this.rgba[2] = b;
		this.rgba[3] = a;
	}
	
	// r,g,b,alpha
	protected void setColors(float[] colors)
	{
	    // Four floats per vertex in r, g, b, alpha order, read with stride 0 once draw enables the
	    // color array.
	    ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
	    cbb.order(ByteOrder.nativeOrder());
	    colorBuffer = cbb.asFloatBuffer();
	    colorBuffer.put(colors);
	    colorBuffer.position(0);
	}
	
	@Override
	public void setShouldLoadTexture(boolean shouldload)
	{
		// Forwards only when a texture exists, so a call made before the texture is created has no
		// effect.
		if (this.texture != null) {
			this.texture.setShouldLoadTexture(shouldload);
		}
	}
}
