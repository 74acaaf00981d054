package com.welranor.faces.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welranor.faces.PreferenceHelper;
import com.welranor.faces.R;
import com.welranor.faces.TheApplication;
import com.welranor.fwk.AbstractScreenGL;
import com.welranor.fwk.impl.AbstractActivityGL;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's activity: the GL view with the HUD texts and the undo, eye and menu buttons over it.
 * The HUD shows only while MainScreen plays.
 */
public class MainActivity extends AbstractActivityGL {
	private boolean assetsLoaded = false;
	private String lastSettingValueCountry;
	private View hudTexts, hudButtons;
	private TextView cubesText, timeText, scoreText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		((ViewGroup) findViewById(R.id.main_layout)).addView(getGraphicsGL().getGlView(), 0);

		hudTexts = findViewById(R.id.hud_texts);
		hudButtons = findViewById(R.id.hud_buttons);
		cubesText = findViewById(R.id.hud_cubes);
		timeText = findViewById(R.id.hud_time);
		scoreText = findViewById(R.id.hud_score);

		findViewById(R.id.button_undo).setOnClickListener(v -> setMainScreenState(MainScreen.ScreenState.UNDO));
		findViewById(R.id.button_menu).setOnClickListener(v -> setMainScreenState(MainScreen.ScreenState.BACK));
		findViewById(R.id.button_eye).setOnClickListener(v -> {
			PreferenceHelper preferenceHelper = TheApplication.getPreferenceHelper();
			preferenceHelper.saveEyeFlag(!preferenceHelper.getSettings().isEyeFlag());
			preferenceHelper.loadSettings();
			getGraphicsGL().getGlView().requestRender();
		});
	}

	private void setMainScreenState(MainScreen.ScreenState state) {
		AbstractScreenGL screen = getCurrentScreen();
		if (screen instanceof MainScreen) {
			((MainScreen) screen).setGameScreenState(state);
		}
		getGraphicsGL().getGlView().requestRender();
	}

	@Override
	public AbstractScreenGL getStartScreen() {
		return new MainMenuScreen(this);
	}

	/**
	 * Loads the textures and sounds on the first surface and uploads the textures again on each
	 * later one, before any frame is drawn.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		if (assetsLoaded) {
			Assets.reload();
		} else {
			Assets.load(this);
			assetsLoaded = true;
		}
	}

	/**
	 * Declared here so that MainScreen, in this package, can resume the game from its pause panel.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void setLastSettingValueCountry(String country) {
		this.lastSettingValueCountry = country;
	}

	/**
	 * Called from the GL thread; the texts change on the UI thread.
	 */
	public void postUpdateTimeMain(final int cubes, final float seconds, final int score) {
		runOnUiThread(() -> {
			cubesText.setText(getString(R.string.hud_cubes, cubes));
			timeText.setText(getString(R.string.hud_time, (int) seconds));
			scoreText.setText(getString(R.string.hud_score, score));
		});
	}

	/**
	 * Called from the GL thread; hides or shows the HUD on the UI thread.
	 */
	public void postHideLayoutButtons(final boolean hide) {
		runOnUiThread(() -> {
			int visibility = hide ? View.GONE : View.VISIBLE;
			hudTexts.setVisibility(visibility);
			hudButtons.setVisibility(visibility);
		});
	}
}
