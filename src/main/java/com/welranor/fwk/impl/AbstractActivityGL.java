/*
 * Runs the screen loop on the GL thread: onSurfaceCreated stores the GL, makes the start screen
 * the first time and resumes the current screen, and onDrawFrame passes the seconds since the last
 * frame to update and then present. setScreen pauses and disposes the old screen and resumes and
 * updates the new one before it becomes current. The activity's pause and resume go to the GL
 * view, and the back key goes to the current screen.
 */
package com.welranor.fwk.impl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welranor.fwk.AbstractScreenGL;
import com.welranor.fwk.IAudio;
import com.welranor.fwk.IFileIO;
import com.welranor.fwk.IGameGL;
import com.welranor.fwk.IInput;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * An activity that is the game and the renderer of its GL view. The GL thread calls
 * update then present on the current screen every frame; the first surface shows getStartScreen.
 */
public abstract class AbstractActivityGL extends Activity implements IGameGL, Renderer {
	private GraphicsGL graphicsGL;
	private IAudio audio;
	private IInput input;
	private IFileIO fileIO;
	private AbstractScreenGL screen;
	/**
	 * Nanosecond time of the last frame; reset on each new surface so the time spent paused is not
	 * counted as one long frame.
	 */
	private long startTime = System.nanoTime();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GLSurfaceView glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		setContentView(glView);

		graphicsGL = new GraphicsGL(glView);
		fileIO = new FileIO(this);
		audio = new Audio(this);
		input = new Input(glView, 1, 1);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		graphicsGL.setGl(gl);
		// A surface made again after a pause keeps the screen that was showing.
		if (screen == null) {
			screen = getStartScreen();
		}
		screen.resume();
		startTime = System.nanoTime();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		screen.onSurfaceChanged(gl, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// For example, 16,666,667 ns since the last frame gives a deltaTime of about 0.0167
		// seconds.
		float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
		startTime = System.nanoTime();

		screen.update(deltaTime);
		screen.present(deltaTime);
	}

	@Override
	protected void onPause() {
		graphicsGL.getGlView().onPause();
		if (screen != null) {
			screen.pause();
			// Only a finishing activity disposes the screen; a plain pause keeps it for the next
			// surface.
			if (isFinishing()) {
				screen.dispose();
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		graphicsGL.getGlView().onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed whenever a screen exists, whatever backScreen returns.
		if (keyCode == KeyEvent.KEYCODE_BACK && screen != null) {
			screen.backScreen();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public IInput getInput() {
		return input;
	}

	@Override
	public IFileIO getFileIO() {
		return fileIO;
	}

	@Override
	public GraphicsGL getGraphicsGL() {
		return graphicsGL;
	}

	@Override
	public IAudio getAudio() {
		return audio;
	}

	@Override
	public void setScreen(AbstractScreenGL newScreen) {
		if (newScreen == null) {
			throw new IllegalArgumentException("Screen must not be null");
		}
		this.screen.pause();
		this.screen.dispose();
		newScreen.resume();
		// The new screen gets one update with no elapsed time before it becomes current.
		newScreen.update(0);
		this.screen = newScreen;
	}

	@Override
	public AbstractScreenGL getCurrentScreen() {
		return screen;
	}
}
