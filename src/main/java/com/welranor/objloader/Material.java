package com.welranor.objloader;

import com.welranor.util.BufferUtils;

import java.nio.FloatBuffer;

/**
 * Class that represents Material information.
 * 
 */
public class Material {
	/** Material name */
	private String name;
	/** Ambient color */
	private float[] ambientColor = { 0.1f, 0.1f, 0.1f };
	/** Diffuse color */
	private float[] diffuseColor = { 1.0f, 1.0f, 1.0f };
	/** Specular color */
	private float[] specularColor = { 0.1f, 0.1f, 0.1f };
	/** Shine */
	private float[] shine = { 80.0f };
	/** Illum value */
	private int illum = 2;
	/** Alpha value */
	private float alpha;
	/** Texture file name */
	private String textureFile;
    /** Texture file path */
    private String texturePath;
    /**
     * This flag is only stored and returned in this class.
     */
    private boolean isAsset;
	
	/** FloatBuffer for ambient color */
	private FloatBuffer ambientColorBuffer;
	/** FloatBuffer for diffuse color */
	private FloatBuffer diffuseColorBuffer;
	/** FloatBuffer for specular color */
	private FloatBuffer specularColorBuffer;
	/** FloatBuffer for shine */
	private FloatBuffer shineBuffer;

	/** Constructor.
	 * @param name material name
	 */
	public Material(String name) {
		this.name = name;
	}

	/** Gets the material name.
	 * @return material name
	 */
	public String getName() {
		return name;
	}

	/** Sets the material name.
	 * @param name material name
	 */
	public void setName(String name) {
		this.name = name;
	}

	
	/**
	 * Sets the ambient color.
	 * @param r
	 * @param g
	 * @param b
	 */
	public void setAmbientColor(float r, float g, float b) {
        
        // An all-zero ambient color is replaced by the 0.1 grey default, so ambient can never be
        // set to pure black. For example, (0, 0, 0.01) is kept, but (0, 0, 0) becomes (0.1, 0.1,
        // 0.1).
        if (r == 0 && g == 0 && b == 0) {
            r = 0.1f;
            g = 0.1f;
            b = 0.1f;
        }
        
		ambientColor[0] = r;
		ambientColor[1] = g;
		ambientColor[2] = b;
		// The buffer is rebuilt on every set, so a buffer cached earlier never shows the old
		// values.
		this.ambientColorBuffer = BufferUtils.toFloatBufferPositionZero(this.ambientColor);
	}
	
	/**
	 * Gets the ambient color.
	 * @return
	 */
	public float[] getAmbientColor() {
		// This returns the internal array itself, not a copy.
		return ambientColor;
	}

	/**
	 * Gets the ambient color as a FloatBuffer.
	 * @return
	 */
	public FloatBuffer getAmbientColorBuffer() {
		// The buffer is built lazily from the current array on first request. After that it
		// changes only through setAmbientColor.
		if (this.ambientColorBuffer == null) {
			this.ambientColorBuffer = BufferUtils.toFloatBufferPositionZero(this.ambientColor);
		}
		return ambientColorBuffer;
	}

	
	/**
	 * Sets the diffuse color.
	 * @param r
	 * @param g
	 * @param b
	 */
	public void setDiffuseColor(float r, float g, float b) {
	    
        
        // As with ambient, an all-zero diffuse color becomes 0.1 grey. This is why a part's
        // setColor(0, 0, 0) shows dark grey.
        if (r == 0 && g == 0 && b == 0) {
            r = 0.1f;
            g = 0.1f;
            b = 0.1f;
        }

        
		diffuseColor[0] = r;
		diffuseColor[1] = g;
		diffuseColor[2] = b;
		this.diffuseColorBuffer = BufferUtils.toFloatBufferPositionZero(this.diffuseColor);
	}

	/**
	 * Gets the diffuse color.
	 * @return
	 */
	public float[] getDiffuseColor() {
		return diffuseColor;
	}

	/**
	 * Gets the diffuse color as a FloatBuffer.
	 * @return
	 */
	public FloatBuffer getDiffuseColorBuffer() {
		if (this.diffuseColorBuffer == null) {
			// The buffer is built lazily on first request. After that it is replaced only by
			// setDiffuseColor.
			this.diffuseColorBuffer = BufferUtils.toFloatBufferPositionZero(this.diffuseColor);
		}
		return diffuseColorBuffer;
	}

	
	/**
	 * Sets the specular color.
	 * @param r
	 * @param g
	 * @param b
	 */
	public void setSpecularColor(float r, float g, float b) {
		// Unlike ambient and diffuse, an all-zero specular color is stored as given.
		specularColor[0] = r;
		specularColor[1] = g;
		specularColor[2] = b;
		this.specularColorBuffer = BufferUtils.toFloatBufferPositionZero(this.specularColor);
	}

	/**
	 * Gets the specular color.
	 * @return
	 */
	public float[] getSpecularColor() {
		return specularColor;
	}

	/**
	 * Gets the specular color as a FloatBuffer.
	 * @return
	 */
	public FloatBuffer getSpecularColorBuffer() {
		if (this.specularColorBuffer == null) {
			this.specularColorBuffer = BufferUtils.toFloatBufferPositionZero(this.specularColor);
		}
		return specularColorBuffer;
	}

	
	/**
	 * Sets the shine.
	 * @param shine
	 */
	public void setShine(float shine) {
		// Shine is kept as a one-element array so it can be turned into a buffer in the same way
		// as the colors.
		this.shine[0] = shine;
		this.shineBuffer = BufferUtils.toFloatBufferPositionZero(this.shine);
	}

	/**
	 * Gets the shine.
	 * @return
	 */
	public float[] getShine() {
		return shine;
	}

	/**
	 * Gets the shine as a FloatBuffer.
	 * @return
	 */
	public FloatBuffer getShineBuffer() {
		if (this.shineBuffer == null) {
			this.shineBuffer = BufferUtils.toFloatBufferPositionZero(this.shine);
		}
		return shineBuffer;
	}

	
	/**
	 * Gets the alpha value.
	 * @return
	 */
	public float getAlpha() {
		// Alpha is 0.0 until setAlpha is called. No default is assigned in this class.
		return alpha;
	}

	/**
	 * Sets the alpha value.
	 * @param alpha
	 */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	
	/**
	 * Gets the illum value.
	 * @return
	 */
	public int getIllum() {
		return illum;
	}

	/**
	 * Sets the illum value.
	 * @param illum
	 */
	public void setIllum(int illum) {
		this.illum = illum;
	}
	
	
	/**
	 * Gets the texture file name.
	 * @return
	 */
	public String getTextureFile() {
		return textureFile;
	}

	/**
	 * Sets the texture file name.
	 * @param textureFile
	 */
	public void setTextureFile(String textureFile) {
		this.textureFile = textureFile;
	}

    /**
     * Gets the texture file path.
     * @return
     */
    public String getTexturePath() {
        return texturePath;
    }

    /**
     * Sets the texture file path.
     * @param texturePath
     */
    public void setTexturePath(String texturePath) {
        this.texturePath = texturePath;
    }

    public boolean isAsset() {
        return isAsset;
    }

    public void setAsset(boolean isAsset) {
        this.isAsset = isAsset;
    }
}
