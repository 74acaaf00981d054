/*
 * Shows an information page with a back button, a centred cup image, three fixed text lines and
 * the best score. The back button and backScreen are the only ways out: both set screenState to
 * BACK and request a frame, and the next update replaces this screen with MainMenuScreen.
 * setSizesForSprites builds the single back rectangle in camera space; the constructor and
 * onSurfaceChanged both call it so touches can be tested from the first frame.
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

public class InfoScreen extends AbstractScreenGL {

	private enum ScreenState {
		RUNNING, BACK,
	}

	private ScreenState screenState = ScreenState.RUNNING;

	private Camera2D guiCam;
	private SpriteBatcher batcher;
	private SpriteBatcher batcherText;

	private Rectangle backBounds;

	public InfoScreen(IGameGL game) {
		super(game);
		screenState = ScreenState.RUNNING;

		guiCam = new Camera2D(graphicsGL, graphicsGL.getWidth(), graphicsGL.getHeight());
		guiCam.setViewportAndMatrices();
		batcher = new SpriteBatcher(graphicsGL, 10);
		// Text has its own batcher, begun with the font texture, with room for the four lines
		// drawn in present.
		batcherText = new SpriteBatcher(graphicsGL, 200);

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

		// With s = scaleBy480 the back button is a 72s square at the bottom-left, matching the
		// sprite drawn centred at (36s, 36s).
		backBounds = new Rectangle(0, 0, 72 * scaleBy480, 72 * scaleBy480);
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
			// Only finished touches count, each mapped into camera space before testing the back
			// rectangle.
			if (event.type != IInput.TouchEvent.TOUCH_UP) continue;
			Vector2 touchPoint = new Vector2();
			guiCam.touchToWorld(touchPoint.set(event.x, event.y));
			if (OverlapTester.pointInRectangle(backBounds, touchPoint)) {
				Assets.playSound(Assets.clickSound);
				screenState = ScreenState.BACK;
				// The view renders only when asked (see resume), so this frame lets update run and
				// act on BACK.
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
		// Background first with blending off; blending is then enabled for the button, cup and
		// text.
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

		// Back button and cup
		batcher.beginBatch(Assets.faceItems1);
		batcher.drawSprite(36 * scaleBy480, 36 * scaleBy480, 72 * scaleBy480, 72 * scaleBy480,
				Assets.backButtonRegion);
		batcher.drawSprite(widthHalf, heightHalf, 128 * scaleBy480, 128 * scaleBy480, Assets.cupRegion);
		batcher.endBatch();

		// font
		gl.glPushMatrix();
		// Text is laid out in 480-based units and scaled by scaleBy480 alone; with scaleBy480 = 2
		// the line at (20, 150) lands at (40, 300). Push and pop confine the scaling to the text.
		gl.glScalef(scaleBy480, scaleBy480, scaleBy480);
		batcherText.beginBatch(Assets.spriteFont);
		Assets.font.drawText(batcherText, "This game is just", 20, 210);
		Assets.font.drawText(batcherText, "for memory training, ", 20, 180);
		Assets.font.drawText(batcherText, "NOTHING political.", 20, 150);
		// The best score is read from preferences on every present call.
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
		// Resetting to RUNNING keeps a leftover BACK from leaving right after resume; settings are
		// reloaded so the best score is current.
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
			// In RENDERMODE_WHEN_DIRTY the screen is drawn only on request, so one frame is asked
			// for here.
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

	public String getScoreText() {
		int yourScore = TheApplication.getPreferenceHelper().getSettings().getCounter()
		        .getYourScore();
		return ((AbstractActivityGL) gameGL)
		        .getResources()
		        .getString(R.string.score_your, yourScore);
	}

	/**
	 * The cast to AbstractActivityGL reaches Android Resources, so gameGL must be that activity;
	 * the score fills the string's format argument.
	 */
	public String getBestScoreText() {
		int maxScore = TheApplication.getPreferenceHelper().getSettings().getCounter()
		        .getMaxScore();
		return ((AbstractActivityGL) gameGL)
		        .getResources()
		        .getString(R.string.score_best, maxScore);
	}

}
