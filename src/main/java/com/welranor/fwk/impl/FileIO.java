/*
 * Opens byte streams on three stores: the app's bundled assets, files under external storage, and
 * files the app owns. For the app's own files, appFile keeps an absolute name as it is and places
 * a relative one under the app's files folder. writeFile creates any missing parent folders before
 * opening. Every method passes IOException on to the caller, who gets the open stream and must
 * close it.
 */
package com.welranor.fwk.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.welranor.fwk.IFileIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the app's assets, its files (a relative name is taken inside the app's files folder) and
 * external storage.
 */
public class FileIO implements IFileIO {
	private final AssetManager assets;
	private final File filesDir;

	public FileIO(Context context) {
		this.assets = context.getAssets();
		this.filesDir = context.getFilesDir();
	}

	@Override
	public InputStream readAsset(String filename) throws IOException {
		return assets.open(filename);
	}

	@Override
	public InputStream readFileExtStorage(String filename) throws IOException {
		// The name is always taken relative to the external storage root, even when it starts with
		// a separator.
		return new FileInputStream(new File(Environment.getExternalStorageDirectory(), filename));
	}

	@Override
	public InputStream readFile(String filename) throws IOException {
		return new FileInputStream(appFile(filename));
	}

	@Override
	public OutputStream writeFile(String filename) throws IOException {
		File file = appFile(filename);
		// mkdirs makes every missing folder of the path; for "saves/slot1.dat" it creates
		// filesDir/saves. A folder that can't be made shows up as the stream's own exception on
		// the next line.
		file.getParentFile().mkdirs();
		return new FileOutputStream(file);
	}

	private File appFile(String filename) {
		File file = new File(filename);
		// An absolute "/x/y" is used as given, while "y" becomes filesDir/y.
		return file.isAbsolute() ? file : new File(filesDir, filename);
	}
}
