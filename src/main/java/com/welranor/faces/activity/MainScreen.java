/*
 * Runs the main game screen: it moves through loading, running, paused, undo, back and game-over
 * states, turning touches into zoom, spin or tap-selection on a World and drawing it with OpenGL
 * ES lighting. Each frame, update() takes a snapshot of screenState under the stateChanged lock
 * and sends it to one per-state handler, and present() draws for the same state. Loading is split
 * in two: present() draws a loading frame in SHOW_LOADING and moves to LOADING, and only the next
 * update() builds the World. Score changes arrive through the World listener, and counters and
 * button visibility are posted to MainActivity.
 */
package com.welranor.faces.activity;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.util.DisplayMetrics;

import com.welranor.faces.TheApplication;
import com.welranor.faces.datamodel.Settings;
import com.welranor.faces.model.World;
import com.welranor.fwk.AbstractScreenGL;
import com.welranor.fwk.IGameGL;
import com.welranor.fwk.IInput;
import com.welranor.fwk.gl.AmbientLight;
import com.welranor.fwk.gl.Camera2DExt;
import com.welranor.fwk.gl.DirectionalLight;
import com.welranor.fwk.gl.PointLight;
import com.welranor.fwk.gl.SpriteBatcher;
import com.welranor.fwk.impl.AbstractActivityGL;
import com.welranor.fwk.impl.GraphicsGL;
import com.welranor.fwk.math.OverlapTester;
import com.welranor.fwk.math.Rectangle;
import com.welranor.fwk.math.Vector2;
import com.welranor.ray.Ray;
import com.welranor.thirdlib3.MatrixGrabber;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Screen that owns the World, camera, sprite batcher and lights; other threads change its state
 * through setGameScreenState and the stateChanged monitor.
 */
public class MainScreen extends AbstractScreenGL {

    public enum ScreenState {
        RUNNING, BACK, PAUSED, GAME_OVER, UNDO, SHOW_LOADING, LOADING;
    }

    /**
     * Monitor for screenState changes; update() calls notifyAll on it each frame so threads
     * waiting on it wake once a frame has run.
     */
    public Object stateChanged = new Object();
    private ScreenState screenState = ScreenState.SHOW_LOADING;
    private World world;
    private World.WorldListener worldListener;
    private float totalTimeSec = 0;
    private int countScore = 0;
    /**
     * Compared against the squared distance between two fingers, so pinch zoom needs the fingers
     * more than 5 pixels apart.
     */
    private static final float MT_THRESHOLD = 25;
    private Vector2 touchPoint1 = new Vector2();
    private Vector2 touchPoint2 = new Vector2();
    /**
     * An x of -1 means no single-finger drag is in progress; the first frame of a touch only
     * records the position.
     */
    private Vector2 lastTouchPoint = new Vector2(-1, -1);
    /**
     * -1 means no pinch baseline yet; the first two-finger frame over the threshold stores the
     * spacing instead of zooming.
     */
    private float oldSpacingSq = -1;
    /**
     * Set when a touch starts while the world is static; on release a tap is tested only if the
     * world is still static then.
     */
    private boolean wasStaticTouch = false;
    private float density = 2f;//чтобы щелчки фиксировались под разным разрешением
    private Camera2DExt cam;
    private SpriteBatcher batcher;
    private AmbientLight ambientLight;
    private PointLight pointLight;
    private DirectionalLight directionalLight;
    private Rectangle resumeBounds;
    private Rectangle quitBounds;

    public MainScreen(IGameGL game) {
        super(game);

        GraphicsGL graphicsGL = game.getGraphicsGL();
        cam = new Camera2DExt();
        cam.setViewportAndMatrices(graphicsGL.getGl(),
                graphicsGL.getWidth(), graphicsGL.getHeight());
        lightCreate();
        DisplayMetrics metrics = new DisplayMetrics();
        ((AbstractActivityGL) game).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        // densityDpi / 100 is integer division before the float widening, so 480 dpi gives 4 and
        // 320 dpi gives 3; drag deltas are divided by this.
        density = metrics.densityDpi / 100;

        batcher = new SpriteBatcher(graphicsGL, 10);

        // Builds resumeBounds and quitBounds from the current widthRated, so the pause-menu hit
        // areas match the screen size.
        setSizesForSprites(graphicsGL.getWidth(), graphicsGL.getHeight());

        worldListener = new World.WorldListener() {
            @Override
            public void hide() {
                // Each hide adds 2 cubes' worth of score (20 points) unless the eye flag is set;
                // see updateScore.
                updateScore(2, true);
                Assets.playSound(Assets.whizz2);
            }

            @Override
            public void unHide() {
                // Unhide always takes 20 points away, and the score is clamped at 0.
                updateScore(-2, false);
                Assets.playSound(Assets.whizz3);
            }

            @Override
            public void gameOver() {
                Assets.playSound(Assets.finish);
                hideNonMainLayout(true);
                Settings settings = TheApplication.getPreferenceHelper().getSettings();
                // Keeps the best score; the score just reached is always stored as yourScore, and
                // the whole counter is saved.
                if (countScore > settings.getCounter().getMaxScore()) {
                    settings.getCounter().setMaxScore(countScore);
                }
                settings.getCounter().setYourScore(countScore);
                TheApplication.getPreferenceHelper().storeCounter(settings.getCounter());

                // The next update() sees GAME_OVER and switches to the game-over screen.
                screenState = ScreenState.GAME_OVER;
            }
        };
        totalTimeSec = 0;
        synchronized (stateChanged) {
            screenState = ScreenState.SHOW_LOADING;
        }

    }

    public ScreenState getGameScreenState() {
        return screenState;
    }

    public void setGameScreenState(ScreenState state) {
        synchronized (stateChanged) {
            screenState = state;
        }
    }

    public World getWorld() {
        return this.world;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        cam.setViewportAndMatrices(gl, width, height);
        setSizesForSprites(width, height);
    }

    /**
     * Recomputes the pause-menu hit rectangles: both span the full rated width, centred on x = 0,
     * one above y = 0 and one below it, each 2 units tall.
     */
    @Override
    protected void setSizesForSprites(int width, int height) {
        super.setSizesForSprites(width, height);
        resumeBounds = new Rectangle(-widthRated / 2, 0, widthRated, 2);
        quitBounds = new Rectangle(-widthRated / 2, -2, widthRated, 2);
    }

    @Override
    public void resume() {
        // Settings are reloaded on every resume, even before a World exists.
        TheApplication.getPreferenceHelper().loadSettings();

        // With no World yet, GL setup is skipped and the screen goes back to the loading sequence;
        // updateLoading calls resume() again once the World exists.
        if (this.world == null) {
            synchronized (stateChanged) {
                screenState = ScreenState.SHOW_LOADING;
            }
            return;
        }

        GL10 gl = graphicsGL.getGl();
        gl.glClearColor(0, 0, 0, 1);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_NORMALIZE);
        gl.glEnable(GL10.GL_RESCALE_NORMAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        // Modulate mode multiplies texture colour by the lit vertex colour, so lighting shows on
        // textured faces.
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        if (this.world != null) {
            // Textures are reloaded because the GL context may have been recreated while the app
            // was paused.
            this.world.textureReload(gl, this.gameGL.getFileIO());
        }

        gl.glEnable(GL10.GL_LIGHTING);
        lightOn(gl);

        if (graphicsGL.getGlView() != null) {
            // Starts in on-demand rendering; updateRunning switches to continuous rendering once a
            // touch ends.
            graphicsGL.getGlView().setRenderMode(
                    GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            graphicsGL.getGlView().requestRender();
        }
    }

    @Override
    public void update(float deltaTime) {
        ScreenState curScreenState;
        // The state is read once under the lock so a concurrent setGameScreenState cannot change
        // the branch taken partway through this frame.
        synchronized (stateChanged) {
            curScreenState = screenState;
            stateChanged.notifyAll();
        }

        switch (curScreenState) {
            case RUNNING:
                updateRunning(deltaTime);
                break;
            case PAUSED:
                updatePaused();
                break;
            case GAME_OVER:
                updateGameOver();
                break;
            case UNDO:
                updateGameUndo();
                break;
            case BACK:
                updateGameBack();
                break;
            case SHOW_LOADING:
                updateShowLoading();
                break;
            case LOADING:
                updateLoading();
                break;
        }

    }

    private void updateShowLoading() {
        hideNonMainLayout(true);
        // Asks for another frame so present() can draw the loading screen and move on to LOADING.
        graphicsGL.getGlView().requestRender();
    }

    private void updateLoading() {
        if (this.world == null) {
            // Heavy World construction happens here, after at least one loading frame has been
            // drawn.
            this.world = new World(TheApplication.getPreferenceHelper()
                    .getSettings(), null);
            this.world.setWorldListener(this.worldListener);
            // Now that world is non-null, resume() does the full GL setup, texture load and light
            // setup.
            resume();
            this.totalTimeSec = 0;
            updateAnother(totalTimeSec);
        }
        // Runs on every pass through LOADING, including resume from pause when the World already
        // exists, and shows the game buttons again.
        hideNonMainLayout(false);
        screenState = ScreenState.RUNNING;
        graphicsGL.getGlView().requestRender();
    }

    private void updateRunning(float deltaTime) {

        // Key and touch event lists are fetched and not used; touch state below is polled with
        // isTouchDown instead.
        gameGL.getInput().getKeyEvents();

        gameGL.getInput().getTouchEvents();

        if (this.world == null) {
            screenState = ScreenState.SHOW_LOADING;
            return;
        }

        // Game time adds up only while RUNNING, so paused and loading time are not counted.
        totalTimeSec += deltaTime;

        if (gameGL.getInput().isTouchDown(0)) {
            touchPoint1.x = gameGL.getInput().getTouchX(0);
            touchPoint1.y = gameGL.getInput().getTouchY(0);

            if (gameGL.getInput().isTouchDown(1)) {
                touchPoint2.x = gameGL.getInput().getTouchX(1);
                touchPoint2.y = gameGL.getInput().getTouchY(1);
                float dx = touchPoint1.x - touchPoint2.x;
                float dy = touchPoint1.y - touchPoint2.y;
                float spacingSq = dx * dx + dy * dy;

                // Pinch zoom: the scale factor is the ratio of finger distances, for example
                // spacing going from 100 px to 120 px gives sqrt(14400/10000) = 1.2.
                if (spacingSq > MT_THRESHOLD) {
                    if (oldSpacingSq == -1)
                        oldSpacingSq = spacingSq;
                    else {

                        world.changeScaleAll((float) Math.sqrt(spacingSq
                                / oldSpacingSq));
                        // The baseline moves every frame, so scale changes build up step by step
                        // instead of being measured from the first spacing.
                        oldSpacingSq = spacingSq;
                    }
                }
            } else { // здесь обрабатываются касания
                if (lastTouchPoint.x == -1) { // новое касание
                    if (world.isStatic()) {
                        wasStaticTouch = true;
                    } else {
                        wasStaticTouch = false;
                    }
                    // Touching stops any spin left over from the last drag.
                    world.setVelocityX(0);
                    world.setVelocityY(0);
                    lastTouchPoint.x = touchPoint1.x;
                    lastTouchPoint.y = touchPoint1.y;
                } else {
                    // Drag spins the world by the pointer motion divided by density; y is negated
                    // because screen y grows downward. A 40 px move right with density 4 adds 10
                    // to x velocity.
                    world.changeVelocity(
                            (touchPoint1.x - lastTouchPoint.x) / density,
                            -(touchPoint1.y - lastTouchPoint.y) / density
                    );
                    lastTouchPoint.x = touchPoint1.x;
                    lastTouchPoint.y = touchPoint1.y;
                }

            }
        } else {

            // On release after a single-finger touch, a tap counts as a selection only if the
            // world was static both when the touch began and now; touchPoint1 still holds the last
            // pressed position.
            if (lastTouchPoint.x != -1) {
                if (wasStaticTouch && world.isStatic()) {
                    checkSelect(graphicsGL, touchPoint1.x, touchPoint1.y);
                }
            }
            lastTouchPoint.x = -1;
            lastTouchPoint.y = -1;
            // Clearing both sentinels means the next touch starts a fresh drag or pinch instead of
            // jumping from stale values.
            oldSpacingSq = -1;
            graphicsGL.getGlView().setRenderMode(
                    GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        // World update, UI counters and the game-over check run every RUNNING frame, whether or
        // not there is a touch.
        this.world.update(deltaTime);
        updateAnother(deltaTime);
        this.world.checkGameOver();
    }

    /**
     * Posts the visible cube count, total time and score to the activity; the deltaTime argument
     * is not forwarded.
     */
    private void updateAnother(float deltaTime) {
        ((MainActivity) gameGL).postUpdateTimeMain(
                this.world.getHc().getVisibleCubeQty(),
                this.totalTimeSec,
                this.countScore);
    }

    private void updatePaused() {
        List<IInput.TouchEvent> touchEvents = gameGL.getInput().getTouchEvents();

        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            try {
                IInput.TouchEvent touchEvent = touchEvents.get(i);

                // Only finger-up events count as button presses, each turned into camera world
                // coordinates before hit testing.
                if (touchEvent.type == IInput.TouchEvent.TOUCH_UP) {

                    Vector2 touchPoint = new Vector2();
                    touchPoint.set(touchEvent.x, touchEvent.y);
                    cam.touchToWorld(touchPoint);

                    if (OverlapTester.pointInRectangle(resumeBounds, touchPoint)) {
                        Assets.playSound(Assets.clickSound);
                        // Resume goes through SHOW_LOADING; with the World already built,
                        // updateLoading then just shows the buttons and returns to RUNNING.
                        screenState = ScreenState.SHOW_LOADING;
                        hideNonMainLayout(false);
                    }

                    if (OverlapTester.pointInRectangle(quitBounds, touchPoint)) {
                        Assets.playSound(Assets.clickSound);
                        gameGL.setScreen(new MainMenuScreen(gameGL));
                    }
                }

            } catch (IndexOutOfBoundsException e) {
                // If the event list shrinks during iteration, the rest of this frame's events are
                // dropped.
                return;
            }

        }

    }

    private void updateGameOver() {
        gameGL.setScreen(new GameOverScreen(gameGL));
    }

    private void updateGameBack() {
        gameGL.setScreen(new MainMenuScreen(gameGL));
    }


    private void updateGameUndo() {
        if (this.world != null) {
            // Undo is applied once, and the screen then goes back to RUNNING at once.
            this.world.unHide2Last();
        }

        screenState = ScreenState.RUNNING;
    }

    /**
     * Adds 10 points per cube: hiding 2 cubes gives +20, unhiding passes -2 for -20. With the eye
     * flag set, hides score nothing but unhides still cost, and the score never goes below 0.
     */
    public void updateScore(int cubes, boolean hidden) {
        if (hidden) {
            if (!TheApplication.getPreferenceHelper().getSettings().isEyeFlag()) {
                this.countScore = (countScore + 10 * cubes);
            }
        } else {
            this.countScore = (countScore + 10 * cubes);
        }

        if (this.countScore < 0){
            this.countScore = 0;
        }
    }

    @Override
    public void present(float deltaTime) {
        switch (screenState) {
            case RUNNING:
                presentRunning();
                break;
            case PAUSED:
                presentPaused();
                break;
            case SHOW_LOADING:
                presentShowLoading();
                // Moving to LOADING after drawing makes sure the loading image is on screen before
                // updateLoading does the World construction.
                screenState = ScreenState.LOADING;
                graphicsGL.getGlView().requestRender();
                break;
            case LOADING:
                // LOADING draws nothing itself; the request only keeps frames coming so update()
                // runs updateLoading.
                graphicsGL.getGlView().requestRender();
                break;
        }
    }

    private void presentShowLoading() {
        GL10 gl = graphicsGL.getGl();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        gl.glEnable(GL10.GL_TEXTURE_2D);

        batcher.beginBatch(Assets.background);
        batcher.drawSprite(0, 0, widthRated, heightRated,
                Assets.backgroundRegion);
        batcher.endBatch();

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        batcher.beginBatch(Assets.faceItems2);
        // The loading label is half the rated width wide with a 4:1 aspect, centred at the origin.
        batcher.drawSprite(0, 0, widthRated / 2f, widthRated / 8f,
                Assets.loadingTextRegion);
        batcher.endBatch();

        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    private void presentRunning() {
        if (this.world == null)
            return;

        GL10 gl = graphicsGL.getGl();

        // The depth buffer is cleared here but not in the loading or pause frames, which draw only
        // flat sprites.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();

        // The background is drawn before depth testing is enabled, so it never hides the 3D world
        // drawn after it.
        presentSpritesRunning();

        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glEnable(GL10.GL_LIGHTING);
        this.world.draw(gl);

        // Called after every drawn frame, so the spin velocity keeps slowing frame by frame.
        this.world.speedDown();
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glDisable(GL10.GL_DEPTH_TEST);

    }

    private void presentSpritesRunning() {
        GL10 gl = graphicsGL.getGl();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        batcher.beginBatch(Assets.background);
        batcher.drawSprite(0, 0, widthRated, heightRated,
                Assets.backgroundRegion);

        batcher.endBatch();

        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    private void presentPaused() {

        GL10 gl = graphicsGL.getGl();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        gl.glEnable(GL10.GL_TEXTURE_2D);

        batcher.beginBatch(Assets.background);
        batcher.drawSprite(0, 0, widthRated, heightRated,
                Assets.backgroundRegion);
        batcher.endBatch();

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        batcher.beginBatch(Assets.faceItems2);
        // The resume/quit image is a square half the screen wide, centred at the origin, matching
        // the two hit rectangles.
        batcher.drawSprite(0, 0, widthRated / 2f, widthRated / 2f,
                Assets.resumeQuitRegion);
        batcher.endBatch();

        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    @Override
    public void pause() {

        if (this.world != null) {
            // Marks the World to reload textures, since the GL context may be lost while paused.
            this.world.setShouldLoadTexture(true);
        }

        synchronized (stateChanged) {
            screenState = ScreenState.PAUSED;
        }
        hideNonMainLayout(true);
    }

    private void hideNonMainLayout(boolean hide) {
        ((MainActivity) gameGL).postHideLayoutButtons(hide);
    }

    @Override
    public boolean backScreen() {
        // Back while paused resumes via the activity and the loading sequence; back while playing
        // pauses and hides the game buttons.
        if (this.screenState == ScreenState.PAUSED) {
            ((MainActivity) this.gameGL).onResume();
            screenState = ScreenState.SHOW_LOADING;
        } else {
            screenState = ScreenState.PAUSED;
            hideNonMainLayout(true);
        }
        graphicsGL.getGlView().requestRender();

        // Always returns false.
        return false;
    }

    @Override
    public void dispose() {
    }

    public void lightCreate() {
        ambientLight = new AmbientLight();
        // Point and directional lights share 0.3 ambient and specular with full white diffuse; the
        // point light sits at z = 100, in front of the scene.
        ambientLight.setColor(0.3f, 0.3f, 0.3f, 1.0f);
        pointLight = new PointLight();
        pointLight.setSpecular(0.3f, 0.3f, 0.3f, 1.0f); // Set the specular
        pointLight.setAmbient(0.3f, 0.3f, 0.3f, 1.0f); // Set the ambient
        pointLight.setDiffuse(1.0f, 1.0f, 1.0f, 1.0f); // Set the diffuse
        pointLight.setPosition(0.000000f, 0.000000f, 100.000000f);
        directionalLight = new DirectionalLight();
        directionalLight.setSpecular(0.3f, 0.3f, 0.3f, 1.0f); // Set the
        // specular
        directionalLight.setAmbient(0.3f, 0.3f, 0.3f, 1.0f); // Set the ambient
        directionalLight.setDiffuse(1.0f, 1.0f, 1.0f, 1.0f); // Set the diffuse
    }

    /**
     * Binds the point light to GL_LIGHT0 and the directional light to GL_LIGHT1; GL_LIGHTING
     * itself must be enabled separately, as resume() does.
     */
    public void lightOn(GL10 gl) {
        ambientLight.enable(gl);
        pointLight.enable(gl, GL10.GL_LIGHT0);
        directionalLight.enable(gl, GL10.GL_LIGHT1);
    }

    public void lightOff(GL10 gl) {
        // Only the two positioned lights are turned off; the ambient light is left as is.
        pointLight.disable(gl);
        directionalLight.disable(gl);
    }


    public void checkSelect(GraphicsGL graphicsGL, float x, float y) {// касание по экрану, углы
        if (this.world != null) {
            Ray ray = ray(graphicsGL.getGl(), graphicsGL.getWidth(),
                    graphicsGL.getHeight(), x, y);
            // The World does the hit testing along the ray built from the tap position.
            this.world.rayTrace(ray);
        }
    }

    /**
     * Builds a pick ray by unprojecting the window point at depth 0 (near plane) and depth 1 (far
     * plane) with the current GL matrices.
     */
    private Ray ray(GL10 gl, int width, int height, float x, float y) {
        MatrixGrabber mg = new MatrixGrabber();
        mg.getCurrentState(gl);

        int[] view = new int[4];
        view[0] = 0;
        view[1] = 0;
        view[2] = width;
        view[3] = height;
        // Touch y runs downward from the top, while GL window coordinates start at the bottom, so
        // y is flipped against the viewport height.
        y = view[3] - y;
        float nearPoint[] = new float[4];

        float eyePoint[] = new float[4];
        float objectPoint[] = new float[4];
        // обратный расчет
        int ret = GLU.gluUnProject(x, y, 0, mg.mModelView, 0, mg.mProjection,
                0, view, 0, objectPoint, 0);
        // The unprojected point is multiplied by the model-view matrix and then divided by w; if
        // gluUnProject fails, the point stays at the origin.
        Matrix.multiplyMV(eyePoint, 0, mg.mModelView, 0, objectPoint, 0);
        if (ret == GL10.GL_TRUE) {
            nearPoint[0] = eyePoint[0] / eyePoint[3];
            nearPoint[1] = eyePoint[1] / eyePoint[3];
            nearPoint[2] = eyePoint[2] / eyePoint[3];
        }

        float farPoint[] = new float[4];

        ret = GLU.gluUnProject(x, y, 1, mg.mModelView, 0, mg.mProjection, 0,
                view, 0, objectPoint, 0);
        Matrix.multiplyMV(eyePoint, 0, mg.mModelView, 0, objectPoint, 0);
        if (ret == GL10.GL_TRUE) {
            farPoint[0] = eyePoint[0] / eyePoint[3];
            farPoint[1] = eyePoint[1] / eyePoint[3];
            farPoint[2] = eyePoint[2] / eyePoint[3];
        }

        // Both points share the same viewport and matrices, taken once at the top.
        return new Ray(nearPoint, farPoint);
    }
}
