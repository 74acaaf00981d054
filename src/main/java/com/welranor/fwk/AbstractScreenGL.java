package com.welranor.fwk;

import com.welranor.fwk.gl.Camera2DExt;
import com.welranor.fwk.impl.GraphicsGL;

import javax.microedition.khronos.opengles.GL10;

/**
 * special screens for gl based context
 */
public abstract class AbstractScreenGL {
	protected final IGameGL gameGL;
	protected final GraphicsGL graphicsGL;

	// screen related util fields for sprites
	protected float widthHalf = 240;
	protected float heightHalf = 240; // screen metrics is of type int
	protected float ratio = 1.0f;

	// surface size relative to Camera2DExt.BASE_SIZE, stretched by the aspect ratio on the longer side
	protected float widthRated = Camera2DExt.BASE_SIZE * 2;
	protected float heightRated = Camera2DExt.BASE_SIZE * 2;
	
	/** this scale is for sprites. max width is 480 level design */
	protected float scaleBy480 = 1;
	
	public AbstractScreenGL(IGameGL gameGL) {
		this.gameGL = gameGL;
		this.graphicsGL = gameGL.getGraphicsGL();
	}

	protected void setSizesForSprites(int surfaceWidth, int surfaceHeight) {
		// screen related util fields for sprites
		widthHalf = surfaceWidth / 2;
		heightHalf = surfaceHeight / 2;
		// Example: 800x480 gives ratio 1.667, heightRated BASE_SIZE * 2, widthRated BASE_SIZE * 2
		// * 1.667.
		if (surfaceWidth >= surfaceHeight) {
			ratio = (float) surfaceWidth / surfaceHeight;
			heightRated = Camera2DExt.BASE_SIZE * 2;
			widthRated = Camera2DExt.BASE_SIZE * 2 * ratio;
		} else {
			ratio = (float) surfaceHeight / surfaceWidth;
			heightRated = Camera2DExt.BASE_SIZE * 2 * ratio;
			widthRated = Camera2DExt.BASE_SIZE * 2;
		}
		// Depends on width only: a 720 wide surface gives 1.5 whatever the height.
		scaleBy480 = surfaceWidth / 480.0f;
	}

	public IGameGL getGameGL() {
		return gameGL;
	}

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();

	public abstract void onSurfaceChanged(GL10 gl, int surfaceWidth,
			int surfaceHeight);

	/**
	 * 
	 * @return true if changed screen
	 */
	public abstract boolean backScreen();

}
