/*
 * Loads a model texture from an asset or a plain file and uploads it through Texture.upload. A
 * failed read or an undecodable image is logged and leaves textureId as it was, so bind then binds
 * the old id or -1. load clears shouldLoadTexture first, so a failing load is not repeated on
 * every bind until the flag is set again.
 */
package com.welranor.fwk.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welranor.fwk.IFileIO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * A model's texture, read from path/file as an asset or a file. textureId stays -1 while no image
 * is loaded; bind loads again first once setShouldLoadTexture(true) was called.
 */
public class TextureExt {
	private final GL10 gl;
	private final IFileIO fileIO;
	private final String fileName;
	private final boolean isAsset;
	private final boolean mipmapped;
	private boolean shouldLoadTexture = true;
	public Integer textureId = -1;

	public TextureExt(GL10 gl, IFileIO fileIO, String file, String path, boolean isAsset,
			boolean mipmapped) {
		this.gl = gl;
		this.fileIO = fileIO;
		// Joined with the platform separator; the result is passed as is to readAsset or readFile.
		this.fileName = path + File.separator + file;
		this.isAsset = isAsset;
		this.mipmapped = mipmapped;
		load();
	}

	private void load() {
		shouldLoadTexture = false;
		Bitmap bitmap;
		try (InputStream in = isAsset ? fileIO.readAsset(fileName) : fileIO.readFile(fileName)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.e("TextureExt", "Couldn't load texture '" + fileName + "'", e);
			return;
		}
		if (bitmap == null) {
			Log.e("TextureExt", "Not an image: '" + fileName + "'");
			return;
		}
		textureId = Texture.upload(gl, bitmap, mipmapped);
	}

	public void bind() {
		if (shouldLoadTexture) {
			load();
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}

	public void setShouldLoadTexture(boolean shouldLoadTexture) {
		this.shouldLoadTexture = shouldLoadTexture;
	}
}
