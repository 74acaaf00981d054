/*
 * Builds a new material named "default" on each call, with black ambient and specular colours,
 * white diffuse colour and shine 10.
 */
package com.welranor.util;

import com.welranor.objloader.Material;

public class MaterialUtils {

    /**
     * Creates a default material.
     * 
     * @return a material
     */
    public static Material buildDefaultMaterial() {
        Material mat = new Material("default");
        mat.setAmbientColor(0f, 0f, 0f);
        mat.setDiffuseColor(1f, 1f, 1f);
        mat.setSpecularColor(0f, 0f, 0f);
        mat.setShine(10f);
        return mat;
    }
    
}
