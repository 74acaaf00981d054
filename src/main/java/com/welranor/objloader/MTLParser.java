package com.welranor.objloader;

import android.util.Log;

import com.welranor.fwk.IFileIO;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads the materials of an MTL library.
 */
public class MTLParser {

	/**
	 * Loads every material of the library path/file. Keywords met before the first newmtl are
	 * ignored, and a malformed line is logged and skipped.
	 * @param fileIO
	 * @param file library file name
	 * @param path directory of the library; textures named by map_Kd are read from there too
	 * @param isAsset true to read from the assets, false from files
	 * @return the materials in file order
	 * @throws IOException when the library can't be opened or read
	 */
	public static Vector<Material> loadMTL(IFileIO fileIO, String file, String path, boolean isAsset)
			throws IOException
	{
		Vector<Material> materials = new Vector<Material>();
		InputStream is = null;
		if (isAsset) {
			is = fileIO.readAsset(path + File.separator + file);
		} else {
			is = fileIO.readFile(path + File.separator + file);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		Material curMaterial = null;
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				try {
					String[] tokens = line.split("\\s+");
					String keyword = tokens[0];
					if (keyword.equals("newmtl")) {
						// A newmtl without a name leaves no current material, so the keywords
						// after it don't change the previous one.
						curMaterial = null;
						// Limit 2 keeps a name with spaces whole, as usemtl does in OBJParser.
						curMaterial = new Material(line.split("\\s+", 2)[1]);
						materials.add(curMaterial);
					} else if (curMaterial == null) {
						// no material to apply the keyword to yet
						continue;
					} else if (keyword.equals("Ka")) {
						curMaterial.setAmbientColor(Float.parseFloat(tokens[1]),
								Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3]));
					} else if (keyword.equals("Kd")) {
						curMaterial.setDiffuseColor(Float.parseFloat(tokens[1]),
								Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3]));
					} else if (keyword.equals("Ks")) {
						curMaterial.setSpecularColor(Float.parseFloat(tokens[1]),
								Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3]));
					} else if (keyword.equals("Ns")) {
						curMaterial.setShine(Float.parseFloat(tokens[1]));
					} else if (keyword.equals("d")) {
						curMaterial.setAlpha(Float.parseFloat(tokens[1]));
					} else if (keyword.equals("illum")) {
						curMaterial.setIllum(Integer.parseInt(tokens[1]));
					} else if (keyword.equals("map_Kd")) {
						// The rest of the line is the file name, so names with spaces stay whole.
						// The texture is read from the same place as the library.
						curMaterial.setTextureFile(line.split("\\s+", 2)[1]);
						curMaterial.setTexturePath(path);
						curMaterial.setAsset(isAsset);
					}
				} catch (Exception e) {
					Log.d("MTLParser", "bad line " + e.getMessage());
				}
			}
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}

		return materials;
	}
}
