/*
 * Holds one drawable part of a mesh, given as flat position, texture-coordinate and normal lists
 * plus per-corner index lists, and draws it with OpenGL ES 1.x client arrays. The constructor
 * unrolls every face corner into one interleaved vertex buffer and builds a sequential index
 * buffer over it. It then derives a radius and a bounding extent from the corner positions. draw
 * points the vertex, texture and normal arrays at offsets in that buffer, applies the material or
 * a plain color, draws triangles and disables the array states it enabled. texture stays null, and
 * draw skips texturing, until textureReload or direct assignment sets it.
 */
package com.welranor.objloader;

import com.welranor.fwk.IFileIO;
import com.welranor.fwk.gl.TextureExt;
import com.badlogic.gdx.math.Vector3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class TDModelPart {
	/**
	 * Positions, texture coordinates and normals interleaved per vertex, step floats each, stored
	 * as raw float bits so GL reads them as GL_FLOAT.
	 */
	IntBuffer allVertexBuffer;
	ShortBuffer faceBuffer;
	/**
	 * Position index per face corner, three corners per triangle; index n selects v entries 3n to
	 * 3n+2. vtPointer and vnPointer run parallel to it.
	 */
	Vector<Integer> faces;
	Vector<Integer> vtPointer;
	Vector<Integer> vnPointer;
	Vector<Float> v;
	Vector<Float> vn;
	Vector<Float> vt;
	/**
	 * Number of vertices actually kept in allVertexBuffer after failed triangles are dropped; draw
	 * uses it as the index count.
	 */
	public int realFaces;
	boolean hasTexCoords;
	boolean hasNormals;
	/**
	 * Floats per vertex: 3 for position, plus 2 with texture coordinates, plus 3 with normals, so
	 * 3, 5, 6 or 8.
	 */
	int step;
	
	public float radius = 0;
	public Vector3 position = new Vector3();
	public Vector3 bound;
	
	
	public TextureExt texture;
	
	/**
	 * Flat color, used by draw only when there is no material and no per-vertex colorBuffer.
	 */
	private float[] rgba = { 1, 1, 1, 1 };
	private FloatBuffer colorBuffer = null;
	public Material material;

	/**
	 * Builds the interleaved vertex buffer, the radius and the bounds of the part
	 */
	public TDModelPart(Vector<Float> vertexes, Vector<Integer> facez,
			Vector<Integer> tps, Vector<Integer> nps, Material m,
			Vector<Float> normalz, Vector<Float> texturez) {
		this.faces = facez;
		this.vtPointer = tps;
		this.vnPointer = nps;
		this.v = vertexes;
		this.vn = normalz;
		this.vt = texturez;
		
		if (vt!=null&&vt.size()>0) {
			hasTexCoords=true;
		}
		
		if (vn!=null&&vn.size()>0) {
			hasNormals=true;
		}
		
		step = 3;
		if (hasTexCoords) {
			step += 2;
		}
		if (hasNormals) {
			step += 3;
		}
		
		buildBuffers();
		
		// Radius and bounds come from positions reread per corner, not from allVertexBuffer.
		Vector<Float> vectVs = getVByFaces();
		
		calcRadius(vectVs);
		
		buildBoudingVect(vectVs);
		
		this.material = m;
	}
	
	
	public void buildBuffers()
	{
		realFaces = buildAllVertexBuffer();
		buildFaceBufferFake(realFaces);
	}
	
	public int buildAllVertexBuffer()
	{
		// Sized for the case where every corner loads; cursor marks how much is actually filled.
		float[] ret = new float[faces.size()*step];
		List<Float> vertexesByfaces=new ArrayList<Float>();
		int cursor=0;
		int triangleStart=0;
		for (int i=0;i<faces.size();i++)
		{
			// a face point that fails to load drops its whole triangle
			if (i%3==0) {
				// Remember where this triangle's first vertex starts, so a failure in any of its
				// corners can rewind to it.
				triangleStart = cursor;
			}
			// Writes go through next and are committed to cursor only when the whole corner
			// succeeds.
			int next = cursor;
			try {
				int currentPoint = faces.get(i);
				
				//plus vertexes
				int vPointer = currentPoint*3;
				ret[next++] = v.get(vPointer);
				ret[next++] = v.get(vPointer+1);
				ret[next++] = v.get(vPointer+2);
				vertexesByfaces.add(v.get(vPointer));
				vertexesByfaces.add(v.get(vPointer+1));
				vertexesByfaces.add(v.get(vPointer+2));
				//plus tex
				if (hasTexCoords) {
					int vtLineNumber = vtPointer.get(i);
					int vtIndex = vtLineNumber*2;
					ret[next++] = vt.get(vtIndex);
                    // The second texture coordinate is stored flipped as 1 - v, so 0.25 becomes
                    // 0.75.
                    ret[next++] = 1 - vt.get(vtIndex + 1);
				}
				//plus normali
				if (hasNormals) {
					int vnLineNumber = vnPointer.get(i);
					int vnIndex = vnLineNumber*3;
					ret[next++] = vn.get(vnIndex);
					ret[next++] = vn.get(vnIndex+1);
					ret[next++] = vn.get(vnIndex+2);
				}
				cursor = next;
			} catch (Exception e) {
				// Any failure, such as an index past the end of a list, discards this triangle's
				// written corners and moves i to its last corner so the loop resumes at the next
				// triangle: a failure at i = 4 sets i to 5, then the loop moves on to 6.
				cursor = triangleStart;
				i += 2 - i%3;
			}
		}
		
		//build buffer
		ByteBuffer buffer=ByteBuffer.allocateDirect(cursor*4);
		buffer.order(ByteOrder.nativeOrder());
		allVertexBuffer=buffer.asIntBuffer();
		for (int k=0;k<cursor;k++)
		{
			allVertexBuffer.put( Float.floatToRawIntBits(ret[k]));
		}
		allVertexBuffer.position(0);
		// Whole vertices kept: with step 8 and 48 floats filled this returns 6, two triangles.
		return cursor/step;
	}

	/**
	 * Draws the model
	 */
	public void draw(GL10 gl) {
		// Skip drawing unless the buffer holds at least one full vertex for the current layout.
		if (allVertexBuffer.capacity()==0) {
			return;
		}
		if (hasTexCoords&&allVertexBuffer.capacity()<5) {
			return;
		}
		if (hasTexCoords&&hasNormals&&allVertexBuffer.capacity()<8) {
			return;
		}
		if ((!hasTexCoords)&&hasNormals&&allVertexBuffer.capacity()<6) {
			return;
		}
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		
		allVertexBuffer.position(0);
		// Stride is in bytes, 4 per float times step, so each array advances one whole vertex per
		// element.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 4*step, allVertexBuffer);
		if (texture != null&&texture.textureId != -1) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			textureBind();
		}
		
		if (material != null) {
			material.getAmbientColorBuffer().position(0);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT,material.getAmbientColorBuffer());
			material.getDiffuseColorBuffer().position(0);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE,material.getDiffuseColorBuffer());
			material.getSpecularColorBuffer().position(0);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR,material.getSpecularColorBuffer());
			material.getShineBuffer().position(0);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS,material.getShineBuffer());
		} else {
			if (this.colorBuffer == null) {
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				gl.glColor4f(rgba[0], rgba[1], rgba[2], rgba[3]);
			} else {
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
			}
		}
		
		if (hasTexCoords) {
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			// Texture coordinates start 3 floats into each vertex, right after the position.
			allVertexBuffer.position(3);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4*step, allVertexBuffer);
		}
		
		if (hasNormals) {
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			// Normals follow the texture coordinates at offset 5, or the position at offset 3 when
			// there are none.
			allVertexBuffer.position(hasTexCoords?5:3);
			gl.glNormalPointer(GL10.GL_FLOAT, 4*step, allVertexBuffer);
		}
		
		// Indices are the identity sequence, so the count equals the vertices drawn, capped by the
		// index buffer, which stops at Short.MAX_VALUE.
		gl.glDrawElements(GL10.GL_TRIANGLES,realFaces < faceBuffer.capacity() ? realFaces : faceBuffer.capacity(),
                GL10.GL_UNSIGNED_SHORT, faceBuffer);
		
		if (hasNormals) {
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		}
		
		if (hasTexCoords) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        } 
		
		if (texture != null) {
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/**
	 * Store faces to vertexarray
	 * 
	 * @param f
	 *            vertex index array . Indexes of vertexes that are to be drawn
	 */
	public void buildFaceBuffer(Vector<Integer> f) {
		// Two bytes per index; each Integer is narrowed to 16 bits by toPrimitiveArrayI.
		ByteBuffer buffer = ByteBuffer.allocateDirect(f.size() * 2);
		buffer.order(ByteOrder.nativeOrder());
		faceBuffer = buffer.asShortBuffer();
		faceBuffer.put(toPrimitiveArrayI(f));
		faceBuffer.position(0);
	}
	
	public void buildFaceBufferFake(int length)
	{
		// Vertices are already unrolled per corner, so index k points at vertex k; the cap keeps
		// every index a positive short, and vertices past it are not drawn.
		if(length>Short.MAX_VALUE)
			length=Short.MAX_VALUE;
		ByteBuffer buffer = ByteBuffer.allocateDirect(length * 2);
		buffer.order(ByteOrder.nativeOrder());
		faceBuffer = buffer.asShortBuffer();
		for (int k=0;k<length;k++)
		{
			faceBuffer.put( (short) k);
		}
		faceBuffer.position(0);
	}

	private static short[] toPrimitiveArrayS(Vector<Short> vector) {
		short[] s = new short[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			s[i] = vector.get(i);
		}
		return s;
	}

	private static short[] toPrimitiveArrayI(Vector<Integer> vector) {
		short[] s = new short[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			// shortValue keeps only the low 16 bits, so values above 32767 wrap.
			s[i] = vector.get(i).shortValue();
		}
		return s;
	}

	public void textureReload(GL10 gl, IFileIO fileio) {
		if (this.material != null) {
			String t = this.material.getTextureFile();
			// A new texture is created only when the material names a texture file; otherwise the
			// current texture is kept.
			if (t != null) {
				texture = new TextureExt(gl, fileio, t,
						this.material.getTexturePath(),this.material.isAsset(),false);
			}
		}
	}
	
	public void textureBind(){
		if (texture != null) {
			texture.bind();
		}
	}
	
	public void setShouldLoadTexture(boolean b) {
		if (texture != null) {
			texture.setShouldLoadTexture(b);
		}
	}
	
	//v 面
	private Vector<Float> getVByFaces() {
		float[] ret = new float[faces.size()*3];
		int cursor=0;
		for (int i=0;i<faces.size();i++)
		{
			// a face point that fails to load is dropped as a whole
			int next = cursor;
			try {
				int currentPoint = faces.get(i);
				
				//plus vertexes
				int vPointer = currentPoint*3;
				ret[next++] = v.get(vPointer);
				ret[next++] = v.get(vPointer+1);
				ret[next++] = v.get(vPointer+2);
				// Unlike buildAllVertexBuffer, a failing corner is skipped alone and the rest of
				// its triangle is kept.
				cursor = next;
			} catch (Exception e) {
			}
		}
		Vector<Float> vectVs = new Vector<Float>();
		for (int j=0; j<cursor; j++) {
			vectVs.add(ret[j]);
		}
		return vectVs;
	}
	
	private void calcRadius(Vector<Float> vectors) {
		//all v
		float maxV = 0;
		// Takes the largest absolute coordinate on any axis, not the Euclidean distance: the point
		// (3, -4, 0) gives 4, not 5. With no positions the radius stays 0.
		for (float coordinate :vectors) {
			if (Math.abs(coordinate) > maxV) {
				maxV = Math.abs(coordinate);
			}
		}
		radius = maxV;
	}
	
	private void buildBoudingVect(Vector<Float> vectors) {
		// All limits start at 0, so the box always contains the origin: x values 2 and 5 give an x
		// extent of 5, not 3.
		float maxX = 0;
		float miniX = 0;
		float maxY = 0;
		float miniY = 0;
		float maxZ = 0;
		float miniZ = 0;
		for (int i=0;i<vectors.size();i+=3) {
			float x = vectors.get(i);
			float y = vectors.get(i+1);
			float z = vectors.get(i+2);
			// else-if is enough because the max never drops below 0 and the min never rises above
			// it, so one value can update only one of them.
			if (x > maxX) {
				maxX = x;
			} else if (x < miniX){
				miniX = x;
			}
			
			if (y > maxY) {
				maxY = y;
			} else if (y < miniY){
				miniY = y;
			}
			
			if (z > maxZ) {
				maxZ = z;
			} else if (z < miniZ){
				miniZ = z;
			}
		}
		
		// bound holds the box size per axis, not a corner position.
		bound = new Vector3((maxX-miniX), (maxY-miniY), (maxZ-miniZ));
	}
	
	public float calcScale(float aim) {
		float scale = 1.0f;
		// Scales by the box diagonal: bound (3, 4, 0) has length 5, so aim 10 gives 2. A zero-size
		// box returns 1.
		float maxDistance = bound.len();
		if (maxDistance != 0) {
			scale = aim / maxDistance;
		}
		return scale;
	}
	
	public void setColor(float r, float g, float b, float f) {
        rgba[0] = r;
        rgba[1] = g;
        rgba[2] = b;
        rgba[3] = f;
	}
	
	protected void setColors(float[] colors) {
        // Four floats per vertex, read by draw with stride 0 when no material is set.
        ByteBuffer buffer = ByteBuffer.allocateDirect(colors.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        colorBuffer = buffer.asFloatBuffer();
        colorBuffer.put(colors);
        colorBuffer.position(0);
    }

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material m) {
		this.material = m;
	}
	
}
