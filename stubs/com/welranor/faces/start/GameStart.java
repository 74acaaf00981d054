// The start under Robolectric: builds MainActivity and plays the GL thread's part with the renderer stand-in.
package com.welranor.faces.start;

import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welranor.faces.activity.MainActivity;
import com.welranor.faces.activity.MainMenuScreen;
import com.welranor.fwk.AbstractScreenGL;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

    public MainActivity activity;
    public GL11 gl;

    /** Builds the activity, then calls onSurfaceCreated, onSurfaceChanged and one frame with the stand-in. */
    public static GameStart launch() {
        GameStart game = new GameStart();
        game.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        game.gl = StandInGL.create();
        GLSurfaceView view = game.view();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            width = 320;
            height = 414;
        }
        game.activity.onSurfaceCreated(game.gl, null);
        game.activity.onSurfaceChanged(game.gl, width, height);
        game.frame();
        return game;
    }

    public GLSurfaceView view() {
        return activity.getGraphicsGL().getGlView();
    }

    public void frame() {
        activity.onDrawFrame(gl);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** Sends one touch event to the GL view, whose OnTouchListener is the game's touch handler. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Press on one frame, release on the next, and one more frame for a screen switch. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
        frame();
    }

    public void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
        frame();
    }

    public AbstractScreenGL screen() {
        return activity.getCurrentScreen();
    }

    @Test
    public void start() {
        GameStart game = launch();
        System.out.println("Faces started: " + game.screen().getClass().getSimpleName() + " shows");
        assertTrue("the start screen is " + game.screen(), game.screen() instanceof MainMenuScreen);
    }
}
