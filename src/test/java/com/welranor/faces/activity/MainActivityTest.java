// The game played from MainActivity through touches, keys and HUD buttons.
package com.welranor.faces.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.TextView;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.welranor.faces.PreferenceHelper;
import com.welranor.faces.R;
import com.welranor.faces.TheApplication;
import com.welranor.faces.activity.MainScreen.ScreenState;
import com.welranor.faces.datamodel.Counter;
import com.welranor.faces.model.HyperCube;
import com.welranor.faces.model.World;
import com.welranor.faces.start.GameStart;
import com.welranor.faces.start.StandInGL;
import com.welranor.fwk.gl.Camera2DExt;
import com.welranor.fwk.gl.TextureExt;
import com.welranor.fwk.object3d.Object3DDrawing;
import com.welranor.fwk.object3d.Object3DModelPart;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test stores preferences through launch and starts the game with GameStart. It then drives
 * the game with taps, multi-finger events, key presses and HUD button clicks, stepping the GL loop
 * frame by frame with g.frame(). Positions are worked out from the view's size, so the same
 * numbers hold on any screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Preference keys read straight from shared preferences to check what the buttons stored.
     */
    private static final String SOUND_KEY = "sound_checkbox_preference_key";
    private static final String EYE_KEY = "eye_checkbox_preference_key";

    /**
     * The launched game: its activity, view, GL, current screen and frame stepping. Each test
     * replaces it through launch.
     */
    private GameStart g;

    @Test
    public void startShowsMainMenuWithHudHidden() {
        launch(2, "usa");
        assertTrue(g.screen() instanceof MainMenuScreen);
        assertHud(false);
    }

    @Test
    public void playShowsLoadingThenRunsWorldOfSavedSizeAndCountry() {
        launch(3, "usa");
        // This is the centre of the play button: half the width across and 64 scaled units below
        // the middle, in y-up menu units turned into the view's y-down pixels. On a 480x800 view,
        // s() is 1 and playY is 800 - (400 - 64) = 464.
        float playY = g.view().getHeight() - (hh() - 64 * s());
        g.touch(MotionEvent.ACTION_DOWN, wh(), playY);
        g.frame();
        g.touch(MotionEvent.ACTION_UP, wh(), playY);
        g.frame();
        assertTrue(g.screen() instanceof MainScreen);
        // Right after the tap, the loading frame comes first and no world exists yet.
        assertEquals("the loading frame is drawn first", ScreenState.LOADING, main().getGameScreenState());
        assertNull(main().getWorld());

        // One more frame is enough to go from LOADING to RUNNING.
        g.frame();
        assertEquals(ScreenState.RUNNING, main().getGameScreenState());
        List<Object3DModelPart> parts = hc().getParts();
        assertEquals("27 places, one left empty", 26, parts.size());
        for (Object3DModelPart part : parts) {
            assertEquals("faces/usa", part.getDrawingModel().getMaterial().getTexturePath());
            assertTrue("face texture loaded", texture(part).textureId != -1);
        }
        assertSame(Assets.flagBack_usa, Assets.getFlagBack());
        assertEquals("Cubes: 26", hud(R.id.hud_cubes));
    }

    @Test
    public void soundButtonTogglesStoredFlagAndClickSoundsOnlyWhenOn() {
        launch(2, "usa");
        // Plays recorded before this point are cleared, so played() counts only this test's taps.
        Shadows.shadowOf(soundPool()).clearPlayed();

        // The sound toggle sits 36 scaled units in from the bottom-left in menu units. getBoolean
        // is given true as its fallback, so reading false shows that the tap wrote false.
        tapUp(36 * s(), 36 * s());
        assertFalse(prefs().getPrefs().getBoolean(SOUND_KEY, true));
        assertFalse(prefs().loadSettings().isSoundFlag());
        assertEquals("no click with sound off", 0, played());

        tapUp(36 * s(), 36 * s());
        // This time the fallback is false, so true must have been written.
        assertTrue(prefs().getPrefs().getBoolean(SOUND_KEY, false));
        assertTrue(prefs().loadSettings().isSoundFlag());
        // Turning sound back on gives exactly one play, so the tap that turned sound off made
        // none.
        assertEquals("a click with sound on", 1, played());
    }

    @Test
    public void settingsPickSizeStoredBackToMenuForthToFlags() {
        launch(2, "usa");
        // The top-centre button of the main menu opens the size screen.
        tapUp(wh(), 36 * s());
        assertTrue(g.screen() instanceof CubeSizeScreen);

        tapUp(wh() + 64 * s(), hh() - 64 * s()); // the cell of 5
        // The size is stored as a string under the list preference's key and also reaches the held
        // Settings as 5.
        assertEquals("5", prefs().getPrefs().getString("box_qty_list_preference_key", null));
        assertEquals(5, prefs().getSettings().getBoxQty());

        // On the size screen top-left goes back to the menu, and top-right goes forth to the flag
        // screen.
        tapUp(36 * s(), 36 * s());
        assertTrue(g.screen() instanceof MainMenuScreen);
        tapUp(wh(), 36 * s());
        // 2 * wh() - 36 * s() lies 36 scaled units in from the right edge.
        tapUp(2 * wh() - 36 * s(), 36 * s());
        assertTrue(g.screen() instanceof CubeFlagScreen);
    }

    @Test
    public void flagScreenPicksCountryStoredBackToSizesForthToMenu() {
        launch(2, "usa");
        tapUp(wh(), 36 * s());
        tapUp(2 * wh() - 36 * s(), 36 * s());
        assertTrue(g.screen() instanceof CubeFlagScreen);

        // The flag cells sit 64 scaled units left and right of centre, above the middle: left
        // picks rus and right picks usa. Each pick also swaps the flag back texture.
        tapUp(wh() - 64 * s(), hh() + 64 * s());
        assertEquals("rus", prefs().getPrefs().getString("country_list_preference_key", null));
        assertSame(Assets.flagBack_rus, Assets.getFlagBack());
        tapUp(wh() + 64 * s(), hh() + 64 * s());
        assertEquals("usa", prefs().getPrefs().getString("country_list_preference_key", null));
        assertSame(Assets.flagBack_usa, Assets.getFlagBack());

        tapUp(36 * s(), 36 * s());
        assertTrue(g.screen() instanceof CubeSizeScreen);
        // Top-right on the size screen goes to the flags, and top-right on the flag screen goes
        // forth to the main menu.
        tapUp(2 * wh() - 36 * s(), 36 * s());
        tapUp(2 * wh() - 36 * s(), 36 * s());
        assertTrue(g.screen() instanceof MainMenuScreen);
    }

    @Test
    public void infoShowsStoredBestScoreAndBackReturnsToMenu() {
        launch(2, "usa");
        Counter counter = new Counter();
        counter.setMaxScore(140);
        counter.setYourScore(60);
        // launch stored an empty counter, so the 140 shown must come from this later store.
        prefs().storeCounter(counter);

        // Top-right on the main menu opens the info screen.
        tapUp(2 * wh() - 36 * s(), 36 * s());
        assertTrue(g.screen() instanceof InfoScreen);
        assertEquals("Best score: 140", ((InfoScreen) g.screen()).getBestScoreText());

        tapUp(36 * s(), 36 * s());
        assertTrue(g.screen() instanceof MainMenuScreen);
    }

    @Test
    public void dragTurnsBlockThatSlowsToStopAndPinchScalesUpToFive() throws InterruptedException {
        startPlaying(2, "usa");
        World world = main().getWorld();
        // A copy is kept because the block changes its own rotation matrix in place.
        Matrix4 before = hc().getRoateMatrix().cpy();

        // An 8-pixel horizontal drag gives the block a turning speed.
        g.touch(MotionEvent.ACTION_DOWN, 160, 235);
        g.frame();
        g.touch(MotionEvent.ACTION_MOVE, 168, 235);
        g.frame();
        assertTrue("velocity after the drag", hc().velocity.x != 0);
        assertFalse("the block turned", Arrays.equals(before.val, hc().getRoateMatrix().val));
        g.touch(MotionEvent.ACTION_UP, 168, 235);
        g.frame();
        // This allows at most 400 frames 25 ms apart, about 10 seconds of real time, for the turn
        // to slow to a stop.
        for (int i = 0; i < 400 && !world.isStatic(); i++) {
            Thread.sleep(25);
            g.frame();
        }
        assertTrue("inertia ran out", world.isStatic());
        float[] still = hc().getRoateMatrix().val.clone();
        g.frame();
        // Once the block is still, another frame must leave the rotation exactly the same.
        assertArrayEquals(still, hc().getRoateMatrix().val, 0f);

        // Pinch: the fingers start 20 px apart (150 and 170), and 40 px gives scale 40 / 20 = 2.
        // Then 80 px would give 4 and 160 px would give 8, which is clamped to 5.
        fingers(MotionEvent.ACTION_DOWN, 150, 235);
        fingers(pointerAction(MotionEvent.ACTION_POINTER_DOWN), 150, 235, 170, 235);
        g.frame();
        fingers(MotionEvent.ACTION_MOVE, 140, 235, 180, 235);
        g.frame();
        assertEquals("fingers twice as far apart", 2f, world.getScale(), 0.001f);
        fingers(MotionEvent.ACTION_MOVE, 120, 235, 200, 235);
        g.frame();
        fingers(MotionEvent.ACTION_MOVE, 80, 235, 240, 235);
        g.frame();
        assertEquals("clamped", 5f, world.getScale(), 0f);
        // Lifting both fingers leaves the scale where it was.
        fingers(pointerAction(MotionEvent.ACTION_POINTER_UP), 80, 235, 240, 235);
        fingers(MotionEvent.ACTION_UP, 80, 235);
        g.frame();
        assertEquals(5f, world.getScale(), 0f);
    }

    @Test
    public void tapsSelectHidePairDeselectOtherFaceAndMissClears() {
        startPlaying(2, "usa");
        List<Object3DModelPart> parts = hc().getParts();
        // Takes the first part and the other part showing the same face, that is, the same
        // material name.
        Object3DModelPart a = parts.get(0);
        Object3DModelPart b = partner(a);

        // The first tap selects the part; tapping its match starts hiding both.
        tapPart(a);
        assertTrue(a.isSelected());
        tapPart(b);
        assertTrue(a.isHiding() && b.isHiding());
        awaitHidden(a, b);
        // A matched pair with faces unseen scores 20.
        assertEquals("Score: 20", hud(R.id.hud_score));

        Object3DModelPart c = parts.stream().filter(p -> !p.isHidden()).findFirst().get();
        // c and d are two still-shown parts with different faces.
        Object3DModelPart d = parts.stream().filter(p -> !p.isHidden() && !face(p).equals(face(c))).findFirst().get();
        tapPart(c);
        assertTrue(c.isSelected());
        tapPart(d);
        assertFalse("other face deselects", c.isSelected());
        assertTrue(d.isSelected());
        assertFalse(c.isHiding() || d.isHiding());

        // A tap at world point (-10, 0) hits no part, so it clears the selection and leaves the
        // score as it was.
        tapWorld(-10, 0);
        assertTrue("a miss clears", parts.stream().noneMatch(Object3DModelPart::isSelected));
        assertEquals("Score: 20", hud(R.id.hud_score));
    }

    @Test
    public void undoBringsBackLastHiddenPairAndTakes20() {
        startPlaying(2, "usa");
        List<Object3DModelPart> parts = hc().getParts();
        Object3DModelPart first = parts.get(0);
        // Two pairs give 40 points. Undo brings back only the second pair, takes 20 and returns 2
        // cubes: 8 - 4 + 2 = 6.
        hidePair(first);
        Object3DModelPart second = parts.stream().filter(p -> !p.isHidden()).findFirst().get();
        hidePair(second);
        assertEquals("Score: 40", hud(R.id.hud_score));

        g.activity.findViewById(R.id.button_undo).performClick();
        // Two frames let the click's effect reach the world and the HUD.
        g.frames(2);
        assertFalse(second.isHidden() || partner(second).isHidden());
        assertTrue(first.isHidden() && partner(first).isHidden());
        assertEquals("Score: 20", hud(R.id.hud_score));
        assertEquals("Cubes: 6", hud(R.id.hud_cubes));
    }

    @Test
    public void eyeButtonStoresFlagShowsFacesAndEyePairsScoreNothing() {
        startPlaying(2, "usa");
        Set<Integer> bound = new HashSet<>();
        // The surface is made again on a recording GL, so every texture id bound from now on is
        // noted.
        newSurface(recording((GL11) g.gl, bound));
        bound.clear();
        // Binding the flag back once, on a freshly cleared set, makes its GL id the set's only
        // member.
        Assets.getFlagBack().bind();
        int flagBack = bound.iterator().next();
        // Collects the texture ids of every face, to tell face drawing from flag-back drawing.
        Set<Integer> faces = new HashSet<>();
        for (Object3DModelPart part : hc().getParts()) {
            faces.add(texture(part).textureId);
        }
        bound.clear();
        g.frame();
        assertTrue("flag backs drawn", bound.contains(flagBack));
        assertTrue("no face drawn", Collections.disjoint(bound, faces));

        // The eye button stores true under EYE_KEY and switches drawing from flag backs to faces.
        g.activity.findViewById(R.id.button_eye).performClick();
        assertTrue(prefs().getPrefs().getBoolean(EYE_KEY, false));
        bound.clear();
        g.frame();
        assertTrue("every face drawn", bound.containsAll(faces));
        assertFalse("no flag back drawn", bound.contains(flagBack));

        Object3DModelPart a = hc().getParts().get(0);
        // A pair hidden with faces shown scores nothing, and a later undo leaves the score at 0
        // rather than -20.
        hidePair(a);
        assertEquals("Score: 0", hud(R.id.hud_score));
        g.activity.findViewById(R.id.button_undo).performClick();
        g.frames(2);
        assertFalse(a.isHidden());
        assertEquals("never below 0", "Score: 0", hud(R.id.hud_score));
    }

    @Test
    public void wholeGameEndsInGameOverWithStoredScoresPlayAgainAndMenu() {
        startPlaying(2, "usa");
        // A size-2 block has 8 parts, 4 pairs of 20 points, so 80. With an empty counter stored by
        // launch, 80 is also the best score.
        hideAll();
        GameOverScreen over = awaitGameOver();
        // Both scores are stored as strings under yourScore and maxScore.
        assertEquals("80", prefs().getPrefs().getString("yourScore", null));
        assertEquals("80", prefs().getPrefs().getString("maxScore", null));
        assertEquals("Your score: 80", over.getScoreText());
        assertEquals("Best score: 80", over.getBestScoreText());
        assertHud(false);

        // On game over, play again lies above the middle and menu below it, in y-up units.
        tapUp(wh(), hh() + 64 * s());
        assertTrue(g.screen() instanceof MainScreen);
        awaitRunning();
        g.activity.findViewById(R.id.button_eye).performClick();
        hidePair(hc().getParts().get(0)); // seen faces: no points
        g.activity.findViewById(R.id.button_eye).performClick();
        // The remaining three pairs give 60. That is below the stored best of 80, so maxScore
        // stays at 80.
        hideAll();
        over = awaitGameOver();
        assertEquals("60", prefs().getPrefs().getString("yourScore", null));
        assertEquals("80", prefs().getPrefs().getString("maxScore", null));
        assertEquals("Your score: 60", over.getScoreText());
        assertEquals("Best score: 80", over.getBestScoreText());

        tapUp(wh(), hh() - 64 * s());
        assertTrue(g.screen() instanceof MainMenuScreen);
    }

    @Test
    public void backPausesAndResumesActivityLifecycleKeepsPlayingQuitGoesToMenu() {
        startPlaying(2, "rus");
        MainScreen screen = main();
        World world = screen.getWorld();
        // The first back pauses play and hides the HUD; a second back resumes the same world.
        g.back();
        assertEquals(ScreenState.PAUSED, screen.getGameScreenState());
        assertHud(false);
        g.back();
        assertEquals(ScreenState.RUNNING, screen.getGameScreenState());
        assertSame(world, screen.getWorld());
        assertHud(true);

        Object3DModelPart part = hc().getParts().get(0);
        TextureExt oldTexture = texture(part);
        // The activity is paused and resumed the way the system does it, and then the surface is
        // remade as the GL thread would. Parts must get newly loaded textures for the new GL.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(g.activity);
        instrumentation.callActivityOnResume(g.activity);
        newSurface(StandInGL.create());
        assertTrue("textures reloaded", texture(part) != oldTexture && texture(part).textureId != -1);
        g.frame();
        // After the surface returns, the game shows the pause panel until the player picks resume
        // or quit.
        assertEquals("pause panel", ScreenState.PAUSED, screen.getGameScreenState());

        tapWorld(0, 1); // resume band
        assertEquals(ScreenState.RUNNING, screen.getGameScreenState());
        tapPart(part);
        assertTrue("play goes on", part.isSelected());

        g.back();
        tapWorld(0, -1); // quit band
        assertTrue(g.screen() instanceof MainMenuScreen);
    }

    @Test
    public void hudShowsCubesTimeScoreOnlyWhilePlaying() throws InterruptedException {
        startPlaying(2, "usa");
        assertHud(true);
        // 2x2x2 gives 8 cubes.
        assertEquals("Cubes: 8", hud(R.id.hud_cubes));
        assertEquals("Score: 0", hud(R.id.hud_score));
        // After waiting a little over a second and running one frame, the shown time must have
        // grown by at least 1.
        int seconds = seconds();
        Thread.sleep(1100);
        g.frame();
        assertTrue("time goes on", seconds() >= seconds + 1);

        g.back();
        assertHud(false);
        g.back();
        assertHud(true);
        // The HUD's menu button leaves play for the main menu, which hides the HUD.
        g.activity.findViewById(R.id.button_menu).performClick();
        g.frames(2);
        assertTrue(g.screen() instanceof MainMenuScreen);
        assertHud(false);
    }

    // ---- helpers ----

    private static PreferenceHelper prefs() {
        return TheApplication.getPreferenceHelper();
    }

    /**
     * Stores a known state before launch, so each test starts alike: the given size and country,
     * sound on, eye off and zero scores. loadSettings refreshes the held Settings before the game
     * reads them.
     */
    private void launch(int size, String country) {
        PreferenceHelper p = prefs();
        p.storeBoxQty(size);
        p.storeCountry(country);
        p.storeSoundFlag(true);
        p.saveEyeFlag(false);
        p.storeCounter(new Counter());
        p.loadSettings();
        g = GameStart.launch();
    }

    private void startPlaying(int size, String country) {
        launch(size, country);
        // Taps play, 64 scaled units below the middle, then runs frames until the world is
        // running.
        tapUp(wh(), hh() - 64 * s());
        awaitRunning();
    }

    private void awaitRunning() {
        // Runs at most 5 frames, then fails if the screen is still not RUNNING.
        for (int i = 0; i < 5 && main().getGameScreenState() != ScreenState.RUNNING; i++) {
            g.frame();
        }
        assertEquals(ScreenState.RUNNING, main().getGameScreenState());
    }

    private GameOverScreen awaitGameOver() {
        // Runs at most 5 frames, then fails unless the game over screen is showing.
        for (int i = 0; i < 5 && !(g.screen() instanceof GameOverScreen); i++) {
            g.frame();
        }
        assertTrue(g.screen() instanceof GameOverScreen);
        return (GameOverScreen) g.screen();
    }

    private float s() {
        // Menu positions are given for a width of 480 units, so a 960-pixel-wide view gives 2.
        return g.view().getWidth() / 480f;
    }

    private float wh() {
        // The integer division happens before widening to float, so a view 481 wide gives 240.
        return g.view().getWidth() / 2;
    }

    private float hh() {
        return g.view().getHeight() / 2;
    }

    /** Taps a point of a menu screen, in its pixel units with y up. */
    private void tapUp(float x, float yUp) {
        // Flips y: with a height of 800, yUp 36 taps pixel row 764.
        g.tap(x, g.view().getHeight() - yUp);
    }

    /** Taps a point of the play camera, in world units centred on the screen, y up. */
    private void tapWorld(float x, float y) {
        float w = g.view().getWidth();
        float h = g.view().getHeight();
        // The shorter side spans plus or minus BASE_SIZE, and the longer one grows with the aspect
        // ratio. A 480x800 view gives halfW = BASE_SIZE and halfH = BASE_SIZE * 800 / 480.
        float halfW = Camera2DExt.BASE_SIZE * Math.max(1, w / h);
        float halfH = Camera2DExt.BASE_SIZE * Math.max(1, h / w);
        // World to pixels: x = -halfW maps to 0 and +halfW to w, while y is flipped, so +halfH
        // goes to row 0.
        g.tap((x / halfW + 1) * w / 2, (1 - y / halfH) * h / 2);
    }

    private MainScreen main() {
        return (MainScreen) g.screen();
    }

    private HyperCube hc() {
        return main().getWorld().getHc();
    }

    private Vector3 centre(Object3DModelPart part) {
        // Moves the origin through the part's move matrix, then the block's move and rotation
        // matrices. It is then scaled by the block's scale and the world's scale.
        Vector3 c = new Vector3();
        c.mul(part.getMoveMatrix());
        c.mul(hc().getMoveMatrix());
        c.mul(hc().getRoateMatrix());
        c.scl(hc().getScale());
        c.scl(main().getWorld().getScale());
        return c;
    }

    /** Turns the still block to the axis view that shows the part's layer in front, then taps it. */
    private void tapPart(Object3DModelPart part) {
        // Resets the block's rotation in place to identity. If the part then lies behind (z < 0),
        // half a turn about Y brings it to the front, and the centre is taken again after the
        // turn.
        Matrix4 rotation = hc().getRoateMatrix();
        rotation.idt();
        if (centre(part).z < 0) {
            rotation.rotate(Vector3.Y, 180);
        }
        Vector3 c = centre(part);
        tapWorld(c.x, c.y);
    }

    private static String face(Object3DModelPart part) {
        // Parts showing the same face share a material name.
        return part.getDrawingModel().getMaterial().getName();
    }

    private Object3DModelPart partner(Object3DModelPart part) {
        // Finds the first other part with the same face; get() fails the test if there is none.
        return hc().getParts().stream().filter(p -> p != part && face(p).equals(face(part))).findFirst().get();
    }

    private void awaitHidden(Object3DModelPart a, Object3DModelPart b) {
        // Allows up to 60 frames for both parts to finish hiding.
        for (int i = 0; i < 60 && !(a.isHidden() && b.isHidden()); i++) {
            g.frame();
        }
        assertTrue("the pair is hidden", a.isHidden() && b.isHidden());
    }

    private void hidePair(Object3DModelPart a) {
        Object3DModelPart b = partner(a);
        tapPart(a);
        tapPart(b);
        awaitHidden(a, b);
    }

    private void hideAll() {
        // Each still-shown part is paired with its partner, which is then skipped because it is
        // hidden.
        for (Object3DModelPart part : hc().getParts()) {
            if (!part.isHidden()) {
                hidePair(part);
            }
        }
    }

    private static TextureExt texture(Object3DModelPart part) {
        // Reads the texture field of the part's drawing model; a textureId of -1 means it is not
        // loaded.
        return ((Object3DDrawing) part.getDrawingModel()).texture;
    }

    private String hud(int id) {
        return ((TextView) g.activity.findViewById(id)).getText().toString();
    }

    private int seconds() {
        // Drops every non-digit, so a text like "Time: 12" reads as 12.
        return Integer.parseInt(hud(R.id.hud_time).replaceAll("\\D", ""));
    }

    private void assertHud(boolean shown) {
        int expected = shown ? View.VISIBLE : View.GONE;
        // The text group and the button group must both show the expected visibility.
        assertEquals(expected, g.activity.findViewById(R.id.hud_texts).getVisibility());
        assertEquals(expected, g.activity.findViewById(R.id.hud_buttons).getVisibility());
    }

    private static SoundPool soundPool() {
        // Reads the pool inside the click sound's Sound object through its private field.
        return ReflectionHelpers.getField(Assets.clickSound, "soundPool");
    }

    private static int played() {
        // Robolectric's shadow keeps the played sounds in a list, and its size is the number of
        // plays.
        List<?> playbacks = ReflectionHelpers.getField(Shadows.shadowOf(soundPool()), "playedSounds");
        return playbacks.size();
    }

    /** The GL thread's part when the surface is made anew: created, then sized as before. */
    private void newSurface(GL11 gl) {
        // Keeps the view's current size, so the new surface is sized the same.
        int w = g.view().getWidth();
        int h = g.view().getHeight();
        g.gl = gl;
        g.activity.onSurfaceCreated(gl, null);
        g.activity.onSurfaceChanged(gl, w, h);
    }

    /** A GL that passes every call on and notes the texture ids bound. */
    private static GL11 recording(GL11 inner, Set<Integer> bound) {
        // A dynamic proxy over GL11 passes each call on to the inner GL. For glBindTexture it
        // first notes the second argument, the texture id.
        return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glBindTexture")) {
                        bound.add((Integer) args[1]);
                    }
                    return method.invoke(inner, args);
                });
    }

    private static int pointerAction(int action) {
        // Puts pointer index 1 into the action bits, so the second finger is the one going down or
        // up.
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    /** One event with a finger per (x, y) pair, finger i having pointer id i. */
    private void fingers(int action, float... xy) {
        // Coordinates come in pairs, so 4 numbers make 2 fingers.
        int n = xy.length / 2;
        PointerProperties[] properties = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // The event uses pressure and size 1, precision 1 in x and y, and the touchscreen source.
        // It is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        // Dispatched through the view, so its touch listener receives the event as it would a real
        // one.
        g.view().dispatchTouchEvent(event);
        event.recycle();
    }
}
