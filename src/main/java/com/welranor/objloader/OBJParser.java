/*
 * Reads a Wavefront OBJ text file from the assets or from storage, one line at a time, and builds
 * a TDModel from it. Position, normal and texture lines append floats to three lists that all
 * parts share. Face lines append 0-based indices to the index lists of the current material group.
 * Each usemtl line closes the current group into a TDModelPart and then switches to the named
 * material, which must come from a mtllib line read earlier. Malformed lines are logged and
 * skipped. The fields are never reset, so a second parseOBJ call on the same instance adds to the
 * data of the first file.
 */
package com.welranor.objloader;

import android.util.Log;

import com.welranor.faces.activity.LoadWorldAsyncTask;
import com.welranor.fwk.IFileIO;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class OBJParser {
	
	/**
	 * Vertex indices of the current material group, 0-based, three per triangle. A new vector
	 * replaces it at each usemtl line.
	 */
	Vector<Integer> faces = new Vector<Integer>();
	/**
	 * Texture and normal indices kept per triangle corner, in step with faces, but filled only
	 * when the face lines carry them.
	 */
	Vector<Integer> vtPointer = new Vector<Integer>();
	Vector<Integer> vnPointer = new Vector<Integer>();
	
	Vector<Float> v = new Vector<Float>();  // 顶点坐标
	Vector<Float> vn = new Vector<Float>(); // 顶点法向量
	Vector<Float> vt = new Vector<Float>(); // 纹理坐标
	
	/**
	 * Finished groups: each one shares the full v, vn and vt lists and holds its own index lists
	 * and material.
	 */
	Vector<TDModelPart> parts = new Vector<TDModelPart>();
	
	//用于添加材质数据
	Vector<Material> materials = null;
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	
	public TDModel parseOBJ(LoadWorldAsyncTask lwat,IFileIO fileIO, String filename, String path, boolean isAsset) 
			throws Exception
	{
		InputStream is = null;
		if(isAsset){ 
			is = fileIO.readAsset(path+File.separator+filename);
		}else{
			is = fileIO.readFile(path+File.separator+filename);
		}
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader reader = new BufferedReader(isr);
		
		String line;
		// Material for the faces read since the last usemtl line. It stays null until a name match
		// is found.
		Material curMaterial = null;
		try {
			while ((line = reader.readLine()) != null) {
				
				// a cancelled task stops reading; the lines read so far still form the model
				if(lwat!=null && lwat.isCancelled()){
					break;
				}
				
				try {
					// The checks run in this order because "vn" and "vt" also start with "v", so
					// they must be tested before the plain vertex case. Any line starting with "f"
					// is treated as a face.
					if (line.startsWith("f")) {
						processFLine(line);
					} else if (line.startsWith("vn")) {
						processVNLine(line);
					} else if (line.startsWith("vt")) {
						processVTLine(line);
					} else if (line.startsWith("v")) {
						processVLine(line);
					}else if(line.startsWith("usemtl")){
						try{
							// Only a group that has faces becomes a part, so a usemtl before any
							// face, or two usemtl lines in a row, adds no empty part.
							if (faces.size() != 0) {
								// we found a new material definition! Create a model part before resetting the faces to new values.
								parts.add(new TDModelPart(v, faces, vtPointer, vnPointer,curMaterial, vn, vt));
							}
							// Fresh vectors are assigned instead of clearing the old ones, so the
							// lists handed to the finished part are not touched by later lines.
							faces = new Vector<Integer>();
							vtPointer = new Vector<Integer>();
							vnPointer = new Vector<Integer>();
							
							// The limit of 2 keeps any spaces inside the name, e.g. "usemtl red
							// metal" gives "red metal". With no name this throws before
							// curMaterial is reset, so the previous material stays in effect.
							String materialname = line.split("[ ]+",2)[1];
							curMaterial = null;
							// The first material with an equal name wins. If no name matches, the
							// group is built with a null material.
							if(materials!=null){
								for(int i = 0;i<materials.size();i++){
									Material tempMaterial = materials.get(i);
									if(tempMaterial.getName().equals(materialname)){
										curMaterial = tempMaterial;
										break;
									}
								}
							}
						}catch(Exception e){
							Log.d("OBJParser", "bad material "+e.getMessage());
						}
					}else if(line.startsWith("mtllib")){
						try{
							// Only the first file name after the keyword is used, looked up in the
							// same directory as the OBJ. Several mtllib lines add up. A failure is
							// logged and parsing goes on without those materials.
							Vector<Material> lstMaterial = MTLParser.loadMTL(fileIO,line.split("[ ]+")[1], path,
									isAsset);
							if(materials==null){
								materials = new Vector<Material>();
							}
							materials.addAll(lstMaterial);
						}catch(Exception e){
							Log.d("OBJParser", "bad mtllib file "+e.getMessage());
						}
					}
					
				} catch (Exception e) {
					Log.d("OBJParser", "bad line "+e.getMessage());
				}
			}
		} catch (IOException e) {
			// Only reader failures get here, because errors inside a single line are caught above.
			// The finally block closes the stream before the exception leaves the method.
			Log.d("OBJParser", "bad reader "+e.getMessage());
			throw e;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		
		// The faces collected since the last usemtl line become the final part.
		if ( faces != null) {
			parts.add(new TDModelPart(v, faces,vtPointer,vnPointer,curMaterial, vn, vt));
		}
		TDModel model = new TDModel(v, vn, vt, parts);
		
		Log.d("OBJParser", "obj parsed");
		
		return model;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	
	private void processVLine(String line) {
		// Each number after the keyword is appended, e.g. "v 1 2.5 -3" adds 1.0, 2.5, -3.0. Face
		// index n then refers to floats 3(n-1) to 3(n-1)+2. A bad number throws after the earlier
		// tokens were already added.
		String[] tokens = line.split("[ ]+");
		int c = tokens.length;
		for (int i = 1; i < c; i++) {
			v.add(Float.valueOf(tokens[i]));
		}
	}
	
	private void processVNLine(String line) {
		String[] tokens = line.split("[ ]+");
		int c = tokens.length;
		for (int i = 1; i < c; i++) {
			vn.add(Float.valueOf(tokens[i]));
		}
	}
	
	/**
	 * Appends as many values as the line holds, two or three per coordinate, with no padding.
	 */
	private void processVTLine(String line) {
		String[] tokens = line.split("[ ]+");
		int c = tokens.length;
		for (int i = 1; i < c; i++) {
			vt.add(Float.valueOf(tokens[i]));
		}
	}

	/**
	 * Only the first corner token decides which of the four forms the whole line is parsed as. The
	 * patterns must match the entire token, so "3/4/5" matches only the last form. Tokens with
	 * negative indices or an empty texture slot match none, and the line adds nothing.
	 */
	private void processFLine(String line) {
		Integer vertexIndex; // store temporary the index of the vertex
		Integer textureIndex; // store temporary the index of the texture coordinate
		Integer normalIndex; // store temporary the index of the normal
		String[] tokens = line.split("[ ]+");
		int quadsAndTris = tokens.length;
		// Four tokens means the keyword plus three corners: a triangle added as is, e.g. "f 1 2 3"
		// gives 0, 1, 2. Any other corner count goes through Triangulator.
		if (tokens[1].matches("[0-9]+")) { // "f v1 v2 v3 (v4)"
			if (quadsAndTris == 4) {
				for (int i = 1; i < quadsAndTris; i++) {
					vertexIndex = Integer.valueOf(tokens[i]) - 1;
					faces.add(vertexIndex);
				}
			}else{
				Vector<Integer> vertex = new Vector<Integer>();
				//QuadToTriangle
				for (int i = 1; i < tokens.length; i++) {
					vertex.add(Integer.valueOf(tokens[i]) - 1);
				}
				faces.addAll(Triangulator.triangulate(vertex));
			}
		}
		// The texture list is triangulated with the same call as the vertex list, so its corners
		// line up with faces.
		if (tokens[1].matches("[0-9]+/[0-9]+")) { // "f v1/vt1 v2/vt2 v3/vt3 (v4/vt4)"	
			if (quadsAndTris == 4) {
				for (int i = 1; i < quadsAndTris; i++) {
					vertexIndex = Integer.valueOf(tokens[i].split("/")[0]);
					textureIndex = Integer.valueOf(tokens[i].split("/")[1]);
					
					vertexIndex = vertexIndex - 1;
					faces.add(vertexIndex);
					textureIndex = textureIndex - 1;
					vtPointer.add(textureIndex);
				}
			}else{
				Vector<Integer> vertex = new Vector<Integer>();
				Vector<Integer> texture = new Vector<Integer>();
				//QuadToTriangle
				for (int i = 1; i < tokens.length; i++) {
					vertexIndex = Integer.valueOf(tokens[i].split("/")[0]);
					textureIndex = Integer.valueOf(tokens[i].split("/")[1]);
					
					vertex.add(vertexIndex - 1);
					texture.add(textureIndex - 1);
				}
				faces.addAll(Triangulator.triangulate(vertex));
				vtPointer.addAll(Triangulator.triangulate(texture));
			}
		}
		// Checked before splitting on single slashes would matter: "5//2" splits on "//" into the
		// vertex 5 and the normal 2.
		if (tokens[1].matches("[0-9]+//[0-9]+")) { // "f v1//vn1 v2//vn2 v3//vn3 (v4//vn4)"
			if (quadsAndTris == 4) {
				for (int i = 1; i < quadsAndTris; i++) {
					vertexIndex = Integer.valueOf(tokens[i].split("//")[0]);
					normalIndex = Integer.valueOf(tokens[i].split("//")[1]);
					
					vertexIndex = vertexIndex - 1;
					faces.add(vertexIndex);
					normalIndex = normalIndex - 1;
					vnPointer.add(normalIndex);
				}
			}else{
				Vector<Integer> vertex = new Vector<Integer>();
				Vector<Integer> normal = new Vector<Integer>();
				for (int i = 1; i < tokens.length; i++) {
					vertexIndex = Integer.valueOf(tokens[i].split("//")[0]);
					normalIndex = Integer.valueOf(tokens[i].split("//")[1]);
					
					vertex.add(vertexIndex -1);
					normal.add(normalIndex - 1);
				}
				faces.addAll(Triangulator.triangulate(vertex));
				vnPointer.addAll(Triangulator.triangulate(normal));
			}
		}
		// All three index lists go through the same steps, so that corner k of faces, vtPointer
		// and vnPointer describes the same point.
		if (tokens[1].matches("[0-9]+/[0-9]+/[0-9]+")) { // "f v1/vt1/vn1 v2/vt2/vn2 v3/vt3/vn3 (v4/vt4/vn4)"
			if (quadsAndTris == 4) {
				for (int i = 1; i < quadsAndTris; i++) {
					vertexIndex = Integer.valueOf(tokens[i].split("/")[0]);
					textureIndex = Integer.valueOf(tokens[i].split("/")[1]);
					normalIndex = Integer.valueOf(tokens[i].split("/")[2]);
					
					vertexIndex = vertexIndex - 1;
					faces.add(vertexIndex);
					textureIndex = textureIndex - 1;
					vtPointer.add(textureIndex);
					normalIndex = normalIndex - 1;
					vnPointer.add(normalIndex);
				}
			}else{
				Vector<Integer> vertex = new Vector<Integer>();
				Vector<Integer> normal = new Vector<Integer>();
				Vector<Integer> texture = new Vector<Integer>();
				for (int i = 1; i < tokens.length; i++) {
					vertexIndex = Integer.valueOf(tokens[i].split("/")[0]);
					textureIndex = Integer.valueOf(tokens[i].split("/")[1]);
					normalIndex = Integer.valueOf(tokens[i].split("/")[2]);
					
					vertex.add(vertexIndex - 1);
					texture.add(textureIndex - 1);
					normal.add(normalIndex - 1);
				}
				faces.addAll(Triangulator.triangulate(vertex));
				vtPointer.addAll(Triangulator.triangulate(texture));
				vnPointer.addAll(Triangulator.triangulate(normal));
			}
		}
	}

}
