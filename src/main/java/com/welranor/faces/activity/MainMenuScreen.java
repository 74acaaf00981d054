/*
 * Draws the main menu and turns touch releases into screen changes or a sound toggle.
 * setSizesForSprites builds the tap rectangles from the surface size, and present draws the
 * matching sprites at the same centres, so the two must change together. Both run at construction
 * and again on every surface change, after the GUI camera has taken the new size. The sound flag
 * is read from the shared preference settings on each frame and written back when its button is
 * tapped.
 */
package com.welranor.faces.activity;

import android.opengl.GLSurfaceView;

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

/**
 * The main menu: the logo, the play button under it, and sound, settings and info buttons along
 * the bottom edge.
 */
public class MainMenuScreen extends AbstractScreenGL {

	private Camera2D guiCam;
	private SpriteBatcher batcher;

	private Rectangle playBounds, soundBounds, settingsBounds, infoBounds;

	public MainMenuScreen(IGameGL game) {
		super(game);

		// The camera starts at the surface size, and setViewportAndMatrices reads the current size
		// again, so one unit stays one pixel.
		guiCam = new Camera2D(graphicsGL, graphicsGL.getWidth(), graphicsGL.getHeight());
		guiCam.setViewportAndMatrices();
		// Room for 10 sprites per batch; the largest batch in present draws 4.
		batcher = new SpriteBatcher(graphicsGL, 10);

		setSizesForSprites(graphicsGL.getWidth(), graphicsGL.getHeight());
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The frustum and viewport take the new size before the rectangles are rebuilt, so
		// touchToWorld and the rectangles agree on the next tap.
		guiCam.setViewportAndMatrices();

		setSizesForSprites(width, height);
	}

	@Override
	protected void setSizesForSprites(int width, int height) {
		super.setSizesForSprites(width, height);

		// The play button is a 128-unit square just under the centre; the other buttons are
		// 72-unit squares in the bottom-left corner, the bottom middle and the bottom-right corner.
		playBounds = new Rectangle(widthHalf - 64 * scaleBy480, heightHalf - 128 * scaleBy480,
				128 * scaleBy480, 128 * scaleBy480);
		soundBounds = new Rectangle(0, 0, 72 * scaleBy480, 72 * scaleBy480);
		// The left edge is the sprite's centre widthHalf minus half its 72-unit width; with
		// widthHalf 240 and scaleBy480 1 it is 204.
		settingsBounds = new Rectangle(widthHalf - 36 * scaleBy480, 0, 72 * scaleBy480,
				72 * scaleBy480);
		infoBounds = new Rectangle(widthHalf * 2 - 72 * scaleBy480, 0, 72 * scaleBy480,
				72 * scaleBy480);
	}

	@Override
	public void update(float deltaTime) {
		// The list holds the touches since the last call, so each one is handled once.
		List<IInput.TouchEvent> touchEvents = gameGL.getInput().getTouchEvents();
		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			IInput.TouchEvent event = touchEvents.get(i);
			// Only a release counts as a tap; downs and drags are passed over.
			if (event.type != IInput.TouchEvent.TOUCH_UP) continue;

			Vector2 touchPoint = new Vector2();
			// Touch pixels have y down and touchToWorld flips them to the camera's y-up units; on
			// a 480-high surface a touch at y 450 becomes y 30.
			guiCam.touchToWorld(touchPoint.set(event.x, event.y));

			if (OverlapTester.pointInRectangle(playBounds, touchPoint)) {
				Assets.playSound(Assets.clickSound);
				// setScreen pauses and disposes this screen, so the return stops it reading the
				// remaining events.
				gameGL.setScreen(new MainScreen(gameGL));
				return;
			}
			if (OverlapTester.pointInRectangle(settingsBounds, touchPoint)) {
				Assets.playSound(Assets.clickSound);
				gameGL.setScreen(new CubeSizeScreen(gameGL));
				return;
			}
			if (OverlapTester.pointInRectangle(infoBounds, touchPoint)) {
				Assets.playSound(Assets.clickSound);
				gameGL.setScreen(new InfoScreen(gameGL));
				return;
			}
			if (OverlapTester.pointInRectangle(soundBounds, touchPoint)) {
				// The flipped flag is saved and the settings reloaded, so the getSettings read in
				// present shows the new icon.
				boolean soundFlag = !TheApplication.getPreferenceHelper().getSettings().isSoundFlag();
				TheApplication.getPreferenceHelper().storeSoundFlag(soundFlag);
				TheApplication.getPreferenceHelper().loadSettings();
				Assets.playSound(Assets.clickSound);
				// The view draws only when dirty, as set in resume, so the new icon needs a render
				// request.
				graphicsGL.getGlView().requestRender();
			}
		}
	}

	@Override
	public void present(float deltaTime) {
		GL10 gl = graphicsGL.getGl();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();

		gl.glEnable(GL10.GL_TEXTURE_2D);

		// The background covers the whole surface: centred in the middle, twice each half in size.
		batcher.beginBatch(Assets.background);
		batcher.drawSprite(widthHalf, heightHalf, widthHalf * 2, heightHalf * 2,
				Assets.backgroundRegion);
		batcher.endBatch();

		// Blending is on only for the logo and buttons and off again at the end, so the background
		// is drawn without it.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		batcher.beginBatch(Assets.faceItems2);
		batcher.drawSprite(widthHalf, heightHalf + 128 * scaleBy480, 256 * scaleBy480,
				256 * scaleBy480, Assets.logoRegion);
		batcher.endBatch();

		batcher.beginBatch(Assets.faceItems1);
		batcher.drawSprite(widthHalf, heightHalf - 64 * scaleBy480, 128 * scaleBy480,
				128 * scaleBy480, Assets.playButtonRegion);
		// The icon is chosen from the stored flag on every frame, so it follows any reload of the
		// settings.
		batcher.drawSprite(36 * scaleBy480, 36 * scaleBy480, 72 * scaleBy480, 72 * scaleBy480,
				TheApplication.getPreferenceHelper().getSettings().isSoundFlag()
						? Assets.soundOnButtonRegion : Assets.soundOffButtonRegion);
		batcher.drawSprite(widthHalf, 36 * scaleBy480, 72 * scaleBy480, 72 * scaleBy480,
				Assets.settingsButtonRegion);
		batcher.drawSprite(widthHalf * 2 - 36 * scaleBy480, 36 * scaleBy480, 72 * scaleBy480,
				72 * scaleBy480, Assets.infoButtonRegion);
		batcher.endBatch();

		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {
		TheApplication.getPreferenceHelper().loadSettings();

		GL10 gl = graphicsGL.getGl();
		// Puts GL into a flat 2D setup: black clear colour, no depth test, lighting or normal
		// scaling, and texture colours modulated.
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glDisable(GL10.GL_NORMALIZE);
		gl.glDisable(GL10.GL_RESCALE_NORMAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);

		// With RENDERMODE_WHEN_DIRTY a frame is drawn only on requestRender, so one is requested
		// to show the menu.
		if (graphicsGL.getGlView() != null) {
			graphicsGL.getGlView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			graphicsGL.getGlView().requestRender();
		}
	}

	@Override
	public void dispose() {}

	@Override
	public boolean backScreen() {
		// Back on the menu leaves the game.
		((AbstractActivityGL) gameGL).finish();
		return true;
	}
}
