/*
 * Decodes an asset image and uploads it as a GL texture, keeping the id for bind and dispose.
 * upload is shared with TextureExt: it makes a new texture, sets the filters, fills level 0 and,
 * when mip-mapped, each halved level, then unbinds and recycles the bitmap. width and height stay
 * those of the full image, which TextureRegion divides by.
 */
package com.welranor.fwk.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.welranor.fwk.IFileIO;
import com.welranor.fwk.impl.AbstractActivityGL;
import com.welranor.fwk.impl.GraphicsGL;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * An asset image in a GL texture. After a new GL context reload uploads it again.
 */
public class Texture {
	private final GraphicsGL graphicsGL;
	private final IFileIO fileIO;
	private final String fileName;
	private final boolean mipmapped;
	private int textureId;
	public int width;
	public int height;

	public Texture(AbstractActivityGL activity, String fileName, boolean mipmapped) {
		this.graphicsGL = activity.getGraphicsGL();
		this.fileIO = activity.getFileIO();
		this.fileName = fileName;
		this.mipmapped = mipmapped;
		// The upload happens at once, so the constructor must run where graphicsGL's GL is
		// current, as on the GL thread.
		load();
	}

	private void load() {
		Bitmap bitmap;
		try (InputStream in = fileIO.readAsset(fileName)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
		}
		// Read before upload recycles the bitmap.
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		textureId = upload(graphicsGL.getGl(), bitmap, mipmapped);
	}

	/**
	 * Makes a texture of the bitmap, with mip-maps down to 1 pixel when asked, and recycles it.
	 * @return the texture id
	 */
	static int upload(GL10 gl, Bitmap bitmap, boolean mipmapped) {
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		if (mipmapped) {
			// Mip-mapped textures pick the nearest level and filter linearly within it.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST);
			int level = 0;
			while (true) {
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bitmap, 0);
				// Integer halving of both sides: a 256x64 image gives levels 256x64, 128x32 and so
				// on down to 4x1, stopping when a side would reach 0.
				int newWidth = bitmap.getWidth() / 2;
				int newHeight = bitmap.getHeight() / 2;
				if (newWidth <= 0 || newHeight <= 0) {
					break;
				}
				Bitmap smaller = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
				// The larger bitmap is recycled once its scaled copy exists, so one bitmap is held
				// at a time; the last is recycled after the branch.
				bitmap.recycle();
				bitmap = smaller;
				level++;
			}
		} else {
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		}
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Leaves no texture bound; drawing code binds through bind.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		bitmap.recycle();
		return textureIds[0];
	}

	public void reload() {
		load();
	}

	public void bind() {
		graphicsGL.getGl().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}

	public void dispose() {
		GL10 gl = graphicsGL.getGl();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glDeleteTextures(1, new int[] { textureId }, 0);
	}
}
