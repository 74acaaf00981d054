/*
 * Stream-based file access: reading bundled assets, external-storage files and plain files, and
 * writing files. Any of these may throw IOException.
 */
package com.welranor.fwk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IFileIO {
	public InputStream readAsset(String filename) throws IOException;

	public InputStream readFileExtStorage(String filename) throws IOException;
	
	public InputStream readFile(String filename) throws IOException;

	public OutputStream writeFile(String filename) throws IOException;
}
