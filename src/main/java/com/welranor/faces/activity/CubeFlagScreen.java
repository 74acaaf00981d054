/*
 * Lets the player choose between two flags, saving "rus" or "usa" as the country setting and
 * drawing a check over the chosen one. update runs on screenState: RUNNING checks touch-ups
 * against the button rectangles, and BACK switches to CubeSizeScreen. The forth button goes to
 * MainMenuScreen at once. Hit rectangles and drawn sprites use the same 480-based sizes times
 * scaleBy480, and they are rebuilt whenever the surface size changes.
 */
package com.welranor.faces.activity;

import android.opengl.GLSurfaceView;

import com.welranor.faces.TheApplication;
import com.welranor.fwk.AbstractScreenGL;
import com.welranor.fwk.IGameGL;
import com.welranor.fwk.IInput;
import com.welranor.fwk.IInput.TouchEvent;
import com.welranor.fwk.gl.Camera2D;
import com.welranor.fwk.gl.SpriteBatcher;
import com.welranor.fwk.math.OverlapTester;
import com.welranor.fwk.math.Rectangle;
import com.welranor.fwk.math.Vector2;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class CubeFlagScreen extends AbstractScreenGL {
	private enum ScreenState {	RUNNING, BACK, FORTH };                                 
	private ScreenState screenState = ScreenState.RUNNING;
	
	private Rectangle cubeFlag1Bounds;
	private Rectangle cubeFlag2Bounds;
	private Rectangle backBounds;
	private Rectangle forthBounds;
	
	private Camera2D guiCam;
	private SpriteBatcher batcher;
	
	/**
	 * Overwritten from the saved settings in the constructor.
	 */
	private String country = "usa"; 
	
	
	public CubeFlagScreen(IGameGL game) {
		super(game);
		screenState = ScreenState.RUNNING;

		guiCam = new Camera2D(graphicsGL, graphicsGL.getWidth(), graphicsGL.getHeight());
		guiCam.setViewportAndMatrices();
		batcher = new SpriteBatcher(graphicsGL, 10);
		
		setSizesForSprites(graphicsGL.getWidth(), graphicsGL.getHeight());
		
		country = TheApplication.getPreferenceHelper().getSettings().getCountry();
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		guiCam.setViewportAndMatrices();
		setSizesForSprites(width, height);
	}

	@Override
	protected void setSizesForSprites(int w, int h) {
		super.setSizesForSprites(w, h);
		
		// With scaleBy480 1, widthHalf 240 and heightHalf 400, the first flag box starts at x 112
		// and the second at x 240, both at y 400 and 128 wide. The checks drawn later land at
		// their centres, (176, 464) and (304, 464).
		cubeFlag1Bounds = new Rectangle(widthHalf - 128*scaleBy480, heightHalf, 128*scaleBy480, 128*scaleBy480);
		cubeFlag2Bounds = new Rectangle(widthHalf, heightHalf, 128*scaleBy480, 128*scaleBy480);
		backBounds = new Rectangle(0, 0, 72*scaleBy480, 72*scaleBy480);
		forthBounds = new Rectangle(widthHalf * 2 - 72*scaleBy480, 0, 72*scaleBy480, 72*scaleBy480);
	}
	
	@Override
	public void update(float deltaTime) {
    	switch(screenState) {
		case RUNNING:
			updateRunning(deltaTime);
			break;
		case BACK:
			updateGameBack();
			break;
			default:
    	}
	}
	public void updateRunning(float deltaTime) {
		IInput input =  gameGL.getInput();
		List<TouchEvent> touchEvents = input.getTouchEvents();

		TouchEvent touchEvent;

		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			touchEvent = touchEvents.get(i);

			if (touchEvent.type == TouchEvent.TOUCH_UP) {
				Vector2 touchPoint = new Vector2();
				// Converts the touch point into the camera's coordinates, which the rectangles
				// use.
				guiCam.touchToWorld(touchPoint.set(touchEvent.x, touchEvent.y));
				// The else-if chain lets one touch-up hit at most one button, with the flags
				// checked first.
				if (OverlapTester.pointInRectangle(cubeFlag1Bounds, touchPoint)) {
					Assets.playSound(Assets.clickSound);
					country = "rus";
					// Saving, then telling MainActivity, then reloading keeps the shared Settings
					// current for getFlagBack and other readers. The cast assumes the game is a
					// MainActivity.
					TheApplication.getPreferenceHelper().storeCountry(country);
					((MainActivity)gameGL).setLastSettingValueCountry(country);
					TheApplication.getPreferenceHelper().loadSettings();
				} else if (OverlapTester.pointInRectangle(cubeFlag2Bounds, touchPoint)) {
					Assets.playSound(Assets.clickSound);
					country = "usa";
					TheApplication.getPreferenceHelper().storeCountry(country);
					((MainActivity)gameGL).setLastSettingValueCountry(country);
					TheApplication.getPreferenceHelper().loadSettings();
				} else if (OverlapTester.pointInRectangle(backBounds, touchPoint)) {
					Assets.playSound(Assets.clickSound);
					screenState = ScreenState.BACK;
					// Requests a frame, since after resume the view renders only on request.
					graphicsGL.getGlView().requestRender();
				} else if (OverlapTester.pointInRectangle(forthBounds, touchPoint)) {
					Assets.playSound(Assets.clickSound);
					gameGL.setScreen(new MainMenuScreen(gameGL));
				}
			}
		}
	}
	

	private void updateGameBack() {
		gameGL.setScreen(new CubeSizeScreen(gameGL));
	}
	
	@Override
	public void present(float deltaTime) {
		GL10 gl = graphicsGL.getGl();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		batcher.beginBatch(Assets.background);
		// Sprites are positioned by centre, so the background fills the surface and the buttons
		// below sit in the bottom corners, matching backBounds and forthBounds.
		batcher.drawSprite(widthHalf, heightHalf, widthHalf*2, heightHalf*2, Assets.backgroundRegion);
		batcher.endBatch();
		
		// Blending is on only for the atlas sprites drawn over the opaque background.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		batcher.beginBatch(Assets.cubeFlagItems);
		batcher.drawSprite(widthHalf, heightHalf, 512*scaleBy480, 512*scaleBy480, Assets.cubeFlagRegion);
		batcher.endBatch();
		
		batcher.beginBatch(Assets.faceItems1);
		batcher.drawSprite(36*scaleBy480, 36*scaleBy480, 72*scaleBy480, 72*scaleBy480, Assets.backButtonRegion);
		batcher.drawSprite(widthHalf*2- 36*scaleBy480, 36*scaleBy480, 72*scaleBy480, 72*scaleBy480, Assets.forthButtonRegion);
		
	    // If country is neither code, x and y stay 0 and the check is drawn at the origin.
	    int x = 0, y= 0;
	       if ("rus".equals(country)) {
	           x = (int)(widthHalf - 64*scaleBy480);
	           y = (int)(heightHalf + 64*scaleBy480);
	       } else if ("usa".equals(country)) {
	           x = (int)(widthHalf + 64*scaleBy480);
	           y = (int)(heightHalf + 64*scaleBy480);
	       }
	       
	       // The check comes from faceItems1, so it shares the button batch.
	       batcher.drawSprite(x, y, 36 * scaleBy480, 36 * scaleBy480, Assets.checkRegion);
	       
		batcher.endBatch();
		
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		// Resets the state so a resumed screen does not act on a stale BACK, and reloads the
		// shared Settings.
		screenState	= ScreenState.RUNNING;
		TheApplication.getPreferenceHelper().loadSettings();

		GL10 gl = graphicsGL.getGl();
		gl.glClearColor(0, 0, 0, 1);
		gl.glDisable(GL10.GL_NORMALIZE);
		gl.glDisable(GL10.GL_RESCALE_NORMAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		
		if(graphicsGL.getGlView()!=null) {
			graphicsGL.getGlView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			graphicsGL.getGlView().requestRender();
		}
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean backScreen() {
		screenState = ScreenState.BACK;
		graphicsGL.getGlView().requestRender();
		return false;
	}

}
