/*
 * Shows the latest and best score after a game, with a play-again button above a main-menu button.
 * updateRunning tests each finished touch, mapped through guiCam, against the rectangles from
 * setSizesForSprites. present draws the background, the button image and two text lines, which
 * getScoreText and getBestScoreText build from the preference counter and string resources. Play
 * again replaces the screen at once with MainScreen; main menu sets BACK and requests a frame, and
 * the next update opens MainMenuScreen.
 */
package com.welranor.faces.activity;

import android.opengl.GLSurfaceView;

import com.welranor.faces.R;
import com.welranor.faces.TheApplication;
import com.welranor.fwk.AbstractScreenGL;
import com.welranor.fwk.IGameGL;
import com.welranor.fwk.IInput;
import com.welranor.fwk.gl.Camera2D;
import com.welranor.fwk.gl.SpriteBatcher;
import com.welranor.fwk.impl.AbstractActivityGL;
import com.welranor.fwk.math.OverlapTester;
import com.welranor.fwk.math.Rectangle;
import com.welranor.fwk.math.Vector2;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GameOverScreen extends AbstractScreenGL {

	private enum ScreenState {
		RUNNING, BACK,
	}

	private ScreenState screenState = ScreenState.RUNNING;

	private Camera2D guiCam;
	private SpriteBatcher batcher;
	/**
	 * A second batcher is used for text, begun with the font texture, so glyphs are batched apart
	 * from the button sprites.
	 */
	private SpriteBatcher batcherText;

	private Rectangle playAgainBounds, mainMenuBounds;

	public GameOverScreen(IGameGL game) {
		super(game);
		screenState = ScreenState.RUNNING;

		guiCam = new Camera2D(graphicsGL, graphicsGL.getWidth(), graphicsGL.getHeight());
		guiCam.setViewportAndMatrices();
		batcher = new SpriteBatcher(graphicsGL, 10);
		batcherText = new SpriteBatcher(graphicsGL, 50);

		setSizesForSprites(graphicsGL.getWidth(), graphicsGL.getHeight());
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

		// With s = scaleBy480, two 256s by 128s buttons stack at the centre: play again starts at
		// heightHalf and main menu 128s lower, both starting 128s left of centre, matching the
		// 256s square image drawn in present.
		playAgainBounds = new Rectangle(widthHalf - 128 * scaleBy480, heightHalf, 256 * scaleBy480,
				128 * scaleBy480);
		mainMenuBounds = new Rectangle(widthHalf - 128 * scaleBy480, heightHalf - 128 * scaleBy480,
				256 * scaleBy480, 128 * scaleBy480);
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
			default:
				break;
		}

	}

	public void updateRunning(float deltaTime) {
		List<IInput.TouchEvent> touchEvents = gameGL.getInput().getTouchEvents();
		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			IInput.TouchEvent event = touchEvents.get(i);
			if (event.type != IInput.TouchEvent.TOUCH_UP) continue;
			Vector2 touchPoint = new Vector2();
			guiCam.touchToWorld(touchPoint.set(event.x, event.y));
			// The two tests are separate ifs, and each leaves the screen its own way: play again
			// switches immediately, main menu through BACK.
			if (OverlapTester.pointInRectangle(playAgainBounds, touchPoint)) {
				Assets.playSound(Assets.clickSound);
				gameGL.setScreen(new MainScreen(gameGL));
			}
			if (OverlapTester.pointInRectangle(mainMenuBounds, touchPoint)) {
				Assets.playSound(Assets.clickSound);
				screenState = ScreenState.BACK;
				graphicsGL.getGlView().requestRender();
			}

		}

	}

	private void updateGameBack() {
		gameGL.setScreen(new MainMenuScreen(gameGL));
	}

	@Override
	public void present(float deltaTime) {
		GL10 gl = graphicsGL.getGl();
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

		// Play again / quit buttons
		batcher.beginBatch(Assets.faceItems2);
		batcher.drawSprite(widthHalf, heightHalf, 256 * scaleBy480, 256 * scaleBy480,
				Assets.playAgainQuitRegion);
		batcher.endBatch();

		// SCORE
		gl.glPushMatrix();
		// Text positions are in unscaled units; with scaleBy480 = 2 the factor is 2.4, so (20,
		// 130) lands at (48, 312) and (20, 100) at (48, 240). Push and pop keep the scaling to the
		// text alone.
		gl.glScalef(1.2f * scaleBy480, 1.2f * scaleBy480, 1.2f * scaleBy480);
		batcherText.beginBatch(Assets.spriteFont);
		// Both lines read the counter from preferences on every present call.
		Assets.font.drawText(batcherText, getScoreText(), 20, 130);
		Assets.font.drawText(batcherText, getBestScoreText(), 20, 100);
		batcherText.endBatch();
		gl.glPopMatrix();

		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);

	}

	@Override
	public void pause() {}

	@Override
	public void resume() {
		// Back to RUNNING so a pending BACK does not fire after resuming; settings are reloaded so
		// the score text reads fresh values.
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
			graphicsGL.getGlView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			graphicsGL.getGlView().requestRender();
		}

	}

	@Override
	public void dispose() {}

	@Override
	public boolean backScreen() {
		screenState = ScreenState.BACK;
		graphicsGL.getGlView().requestRender();
		return false;
	}

	/**
	 * Casts gameGL to AbstractActivityGL to reach Android Resources, so the game object must be
	 * that activity type or a ClassCastException follows; the score fills the resource's format
	 * argument.
	 */
	public String getScoreText() {
		int yourScore = TheApplication.getPreferenceHelper().getSettings().getCounter()
		        .getYourScore();
		return ((AbstractActivityGL) gameGL)
		        .getResources()
		        .getString(R.string.score_your, yourScore);
	}

	public String getBestScoreText() {
		int maxScore = TheApplication.getPreferenceHelper().getSettings().getCounter()
		        .getMaxScore();
		return ((AbstractActivityGL) gameGL)
		        .getResources()
		        .getString(R.string.score_best, maxScore);
	}

}
