/*
 * Lets the player pick a box count from 2 to 7 on a 2x3 grid, saves the choice to preferences, and
 * offers back and forth buttons. setSizesForSprites builds the hit rectangles from the surface
 * size, updateRunning maps each finished touch into camera space and tests it against them, and
 * present draws the same layout with a check mark over the cell matching boxcount. Going back is
 * two-step: a back tap or backScreen sets screenState to BACK and requests a frame, and the next
 * update replaces this screen with MainMenuScreen. The constructor and onSurfaceChanged both call
 * setSizesForSprites, so bounds exist before any touch is tested.
 */
package com.welranor.faces.activity;

import android.opengl.GLSurfaceView;

import com.welranor.faces.TheApplication;
import com.welranor.fwk.AbstractScreenGL;
import com.welranor.fwk.IGameGL;
import com.welranor.fwk.IInput;
import com.welranor.fwk.gl.Camera2D;
import com.welranor.fwk.gl.SpriteBatcher;
import com.welranor.fwk.math.OverlapTester;
import com.welranor.fwk.math.Rectangle;
import com.welranor.fwk.math.Vector2;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class CubeSizeScreen extends AbstractScreenGL {

	/**
	 * update dispatches on this value; RUNNING handles touches and BACK makes the next update open
	 * the main menu.
	 */
	private enum ScreenState {
		RUNNING, BACK, FORTH
	}

	private ScreenState screenState = ScreenState.RUNNING;

	private Camera2D guiCam;
	private SpriteBatcher batcher;

	private Rectangle cubeSize2Bounds, cubeSize3Bounds, cubeSize4Bounds, cubeSize5Bounds,
			cubeSize6Bounds, cubeSize7Bounds, backBounds, forthBounds;
	/**
	 * Current selection; the constructor replaces the default with the stored count, touches set
	 * it to 2..7, and present places the check mark from it.
	 */
	private int boxcount = 2;

	public CubeSizeScreen(IGameGL game) {
		super(game);
		screenState = ScreenState.RUNNING;

		// The camera's frustum is the surface's pixel size, the same space the rectangles below
		// are built in.
		guiCam = new Camera2D(graphicsGL, graphicsGL.getWidth(), graphicsGL.getHeight());
		guiCam.setViewportAndMatrices();
		// The busiest batch in present draws three sprites (back, forth, check mark).
		batcher = new SpriteBatcher(graphicsGL, 10);

		setSizesForSprites(graphicsGL.getWidth(), graphicsGL.getHeight());

		boxcount = TheApplication.getPreferenceHelper().getSettings().getBoxQty();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Get the gl surface on resize
		guiCam.setViewportAndMatrices();

		setSizesForSprites(width, height);
	}

	@Override
	protected void setSizesForSprites(int width, int height) {
		super.setSizesForSprites(width, height);

		// With s = scaleBy480, each cell is 128s square: even counts start at widthHalf - 128s and
		// odd counts at widthHalf, rows start at heightHalf, heightHalf - 128s and heightHalf -
		// 256s, so the check mark centres in present (±64s) fall in the middle of each cell.
		cubeSize2Bounds = new Rectangle(widthHalf - 128 * scaleBy480, heightHalf, 128 * scaleBy480,
				128 * scaleBy480);
		cubeSize3Bounds = new Rectangle(widthHalf, heightHalf, 128 * scaleBy480, 128 * scaleBy480);
		cubeSize4Bounds = new Rectangle(widthHalf - 128 * scaleBy480, heightHalf - 128 * scaleBy480, 128
				* scaleBy480, 128 * scaleBy480);
		cubeSize5Bounds = new Rectangle(widthHalf, heightHalf - 128 * scaleBy480, 128 * scaleBy480, 128
				* scaleBy480);
		cubeSize6Bounds = new Rectangle(widthHalf - 128 * scaleBy480, heightHalf - 256 * scaleBy480, 128
				* scaleBy480, 128 * scaleBy480);
		cubeSize7Bounds = new Rectangle(widthHalf, heightHalf - 256 * scaleBy480, 128 * scaleBy480, 128
				* scaleBy480);

		// Both buttons are 72s squares on the bottom edge, back at the left and forth ending at
		// the full width (widthHalf * 2); present draws them centred at 36s inside these squares.
		backBounds = new Rectangle(0, 0, 72 * scaleBy480, 72 * scaleBy480);
		forthBounds = new Rectangle(widthHalf * 2 - 72 * scaleBy480, 0, 72 * scaleBy480,
				72 * scaleBy480);
	}

	@Override
	public void update(float deltaTime) {

		switch (screenState) {
			case RUNNING:
				updateRunning(deltaTime);
				break;
			case BACK:
				updateGameBack();
				break;
			case FORTH:
				break;
			default:
				break;
		}

	}

	public void updateRunning(float deltaTime) {
		List<IInput.TouchEvent> touchEvents = gameGL.getInput().getTouchEvents();

		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			IInput.TouchEvent event = touchEvents.get(i);

			// Only touch-up events count as taps, so a press fires at most once, when it ends.
			if (event.type != IInput.TouchEvent.TOUCH_UP) continue;

			Vector2 touchPoint = new Vector2();
			// Screen pixels are mapped into camera coordinates because every bounds rectangle is
			// in that space.
			guiCam.touchToWorld(touchPoint.set(event.x, event.y));
			boolean hit = false;

			// The else-if chain picks at most one cell per touch, and cells are tested before the
			// back and forth buttons.
			if (OverlapTester.pointInRectangle(cubeSize2Bounds, touchPoint)) {
				boxcount = 2;
				hit = true;
			} else if (OverlapTester.pointInRectangle(cubeSize3Bounds, touchPoint)) {
				boxcount = 3;
				hit = true;
			} else if (OverlapTester.pointInRectangle(cubeSize4Bounds, touchPoint)) {
				boxcount = 4;
				hit = true;
			} else if (OverlapTester.pointInRectangle(cubeSize5Bounds, touchPoint)) {
				boxcount = 5;
				hit = true;
			} else if (OverlapTester.pointInRectangle(cubeSize6Bounds, touchPoint)) {
				boxcount = 6;
				hit = true;
			} else if (OverlapTester.pointInRectangle(cubeSize7Bounds, touchPoint)) {
				boxcount = 7;
				hit = true;
			}

			if (hit) {
				Assets.playSound(Assets.clickSound);
				// Settings boxQty set.
				TheApplication.getPreferenceHelper().storeBoxQty(boxcount);
				TheApplication.getPreferenceHelper().loadSettings();
			} else {
				// Back defers the switch to the next update through BACK, while forth replaces the
				// screen at once with CubeFlagScreen.
				if (OverlapTester.pointInRectangle(backBounds, touchPoint)) {
					Assets.playSound(Assets.clickSound);
					screenState = ScreenState.BACK;
					// resume puts the view in RENDERMODE_WHEN_DIRTY, so a frame is requested to
					// get update run again and act on BACK.
					graphicsGL.getGlView().requestRender();
				} else if (OverlapTester.pointInRectangle(forthBounds, touchPoint)) {
					Assets.playSound(Assets.clickSound);
					gameGL.setScreen(new CubeFlagScreen(gameGL));
				}
			}
		}

	}

	private void updateGameBack() {
		gameGL.setScreen(new MainMenuScreen(gameGL));
	}

	@Override
	public void present(float deltaTime) {
		GL10 gl = graphicsGL.getGl();
		// The background is drawn with blending off; blending is switched on afterwards for the
		// alpha sprites.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();

		gl.glEnable(GL10.GL_TEXTURE_2D);

		// background
		batcher.beginBatch(Assets.background);
		batcher.drawSprite(widthHalf, heightHalf, widthHalf * 2, heightHalf * 2,
				Assets.backgroundRegion);
		batcher.endBatch();

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Cube size choices
		batcher.beginBatch(Assets.cubeSizeItems);
		batcher.drawSprite(widthHalf, heightHalf, 512 * scaleBy480, 512 * scaleBy480,
				Assets.cubeSizeRegion);
		batcher.endBatch();

		// Back and forth buttons
		batcher.beginBatch(Assets.faceItems1);
		batcher.drawSprite(36 * scaleBy480, 36 * scaleBy480, 72 * scaleBy480, 72 * scaleBy480,
				Assets.backButtonRegion);
		batcher.drawSprite(widthHalf * 2 - 36 * scaleBy480, 36 * scaleBy480, 72 * scaleBy480, 72
				* scaleBy480, Assets.forthButtonRegion);

		// Check mark at the center of the chosen cell
		int x, y;
		// Even counts sit in the left column and odd ones in the right; rows go by pairs. For
		// boxcount 5: x = widthHalf + 64s, y = heightHalf - 64s, the middle of cubeSize5Bounds.
		// Any count other than 2 to 5 falls to the bottom row.
		if (boxcount % 2 == 0) {
			x = (int) (widthHalf - 64 * scaleBy480);
		} else {
			x = (int) (widthHalf + 64 * scaleBy480);
		}
		if (boxcount == 2 || boxcount == 3) {
			y = (int) (heightHalf + 64 * scaleBy480);
		} else if (boxcount == 4 || boxcount == 5) {
			y = (int) (heightHalf - 64 * scaleBy480);
		} else {
			y = (int) (heightHalf - 64 * scaleBy480 - 128 * scaleBy480);
		}
		// Drawn inside the faceItems1 batch, so checkRegion is taken from that texture.
		batcher.drawSprite(x, y, 36 * scaleBy480, 36 * scaleBy480, Assets.checkRegion);

		batcher.endBatch();

		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);

	}

	@Override
	public void pause() {}

	@Override
	public void resume() {
		// Resetting to RUNNING keeps a leftover BACK from switching screens right after returning.
		screenState = ScreenState.RUNNING;

		TheApplication.getPreferenceHelper().loadSettings();

		GL10 gl = graphicsGL.getGl();
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glDisable(GL10.GL_NORMALIZE);
		gl.glDisable(GL10.GL_RESCALE_NORMAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);

		if (graphicsGL.getGlView() != null) {
			// In this mode frames are drawn only when requested, so this paints the screen once
			// after resuming.
			graphicsGL.getGlView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			graphicsGL.getGlView().requestRender();
		}

	}

	@Override
	public void dispose() {}

	@Override
	public boolean backScreen() {
		// Same path as the back button: the next update opens the main menu.
		screenState = ScreenState.BACK;
		graphicsGL.getGlView().requestRender();
		return false;
	}
}
