/*
 * Collects textured quads for one texture between beginBatch and endBatch and draws them with a
 * single indexed triangle call. drawSprite writes four corners of x, y, u, v into a float array;
 * endBatch copies the used part into a native buffer and points GL's vertex and texture-coordinate
 * arrays into it with a 16-byte stride. The index buffer is built once for the maximum and reused,
 * and only numSprites * 6 of its entries are drawn.
 */
package com.welranor.fwk.gl;

import com.welranor.fwk.impl.GraphicsGL;
import com.welranor.util.BufferUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Gathers up to maxSprites sprites of one texture and draws them in one call at endBatch.
 */
public class SpriteBatcher {
	private final GraphicsGL graphicsGL;
	private final float[] verticesBuffer;
	private final FloatBuffer vertices;
	private final ShortBuffer indices;
	/**
	 * Next free float in verticesBuffer; each sprite takes 16.
	 */
	private int bufferIndex;
	private int numSprites;

	public SpriteBatcher(GraphicsGL graphicsGL, int maxSprites) {
		this.graphicsGL = graphicsGL;
		// x, y, u, v for each of the 4 corners of a sprite
		this.verticesBuffer = new float[maxSprites * 4 * 4];
		this.vertices = BufferUtils.newFloatBuffer(verticesBuffer.length);

		short[] indicesArray = new short[maxSprites * 6];
		// Corners j to j+3 of each sprite become triangles (j, j+1, j+2) and (j+2, j+3, j),
		// counter-clockwise for the order drawSprite writes; for the second sprite j is 4, giving
		// 4, 5, 6, 6, 7, 4.
		for (int i = 0, j = 0; i < indicesArray.length; i += 6, j += 4) {
			indicesArray[i] = (short) j;
			indicesArray[i + 1] = (short) (j + 1);
			indicesArray[i + 2] = (short) (j + 2);
			indicesArray[i + 3] = (short) (j + 2);
			indicesArray[i + 4] = (short) (j + 3);
			indicesArray[i + 5] = (short) j;
		}
		this.indices = BufferUtils.toShortBuffer(indicesArray);
	}

	public void beginBatch(Texture texture) {
		// Every sprite added until endBatch is drawn with this texture.
		texture.bind();
		numSprites = 0;
		bufferIndex = 0;
	}

	public void endBatch() {
		GL10 gl = graphicsGL.getGl();
		vertices.clear();
		vertices.put(verticesBuffer, 0, bufferIndex);
		vertices.flip();

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		vertices.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 4 * 4, vertices);
		// Texture coordinates start two floats into each vertex, so one buffer serves both
		// pointers.
		vertices.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4 * 4, vertices);
		indices.position(0);
		gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/**
	 * Adds a sprite centred on (x, y); the region's top edge is drawn at the top.
	 */
	public void drawSprite(float x, float y, float width, float height, TextureRegion region) {
		// Sprites past maxSprites are dropped without error.
		if (bufferIndex + 16 > verticesBuffer.length) {
			return;
		}
		float x1 = x - width / 2;
		float y1 = y - height / 2;
		float x2 = x + width / 2;
		float y2 = y + height / 2;

		// The bottom corners get v2 and the top ones v1, since region v grows down from the
		// image's top while y here grows up.
		putVertex(x1, y1, region.u1, region.v2);
		putVertex(x2, y1, region.u2, region.v2);
		putVertex(x2, y2, region.u2, region.v1);
		putVertex(x1, y2, region.u1, region.v1);
		numSprites++;
	}

	private void putVertex(float x, float y, float u, float v) {
		verticesBuffer[bufferIndex++] = x;
		verticesBuffer[bufferIndex++] = y;
		verticesBuffer[bufferIndex++] = u;
		verticesBuffer[bufferIndex++] = v;
	}
}
