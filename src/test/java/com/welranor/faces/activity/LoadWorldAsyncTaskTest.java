/*
 * Runs LoadWorldAsyncTask with a responder that records its calls. The test checks that
 * startLoading is called at once on execute and that the World is built on a background thread
 * from the stored size and country. It also checks that loaded receives that World on the main
 * looper.
 */
package com.welranor.faces.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import com.welranor.faces.*;
import com.welranor.faces.model.World;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadWorldAsyncTaskTest {

	@Test
	public void buildsTheSavedWorldInTheBackgroundAndHandsItToTheResponder() throws Exception {
		PreferenceHelper prefs = TheApplication.getPreferenceHelper();
		prefs.storeBoxQty(3);
		prefs.storeCountry("usa");
		prefs.loadSettings();
		List<Object> calls = new ArrayList<>();
		// A one-slot array, so the anonymous subclass can record the thread doInBackground runs
		// on.
		Thread[] builder = new Thread[1];
		LoadWorldAsyncTask task = new LoadWorldAsyncTask(new LoadWorldAsyncTask.LoadWorldAsyncTaskResponder() {
			public void loaded(World world) {
				// A call off the main looper records a marker string instead of the world, which
				// the list comparison below would catch.
				calls.add(Looper.myLooper() == Looper.getMainLooper() ? world : "loaded off the main thread");
			}
			public void startLoading() { calls.add("start"); }
			public void cancelLoading() { calls.add("cancel"); }
		}) {
			@Override
			protected World doInBackground(Integer... params) {
				builder[0] = Thread.currentThread();
				return super.doInBackground(params);
			}
		};
		task.execute();
		// Only startLoading has run here, synchronously inside execute.
		assertEquals(List.of("start"), calls);
		World built = task.get(30, TimeUnit.SECONDS);
		// Runs the main-looper tasks queued so far, which include delivering the result to loaded.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("start", built), calls);
		assertNotSame(Looper.getMainLooper().getThread(), builder[0]);
		// With 3 boxes a side, 27 places less one empty place leave 26 parts.
		assertEquals("3x3x3 less the empty centre", 26, built.getHc().getParts().size());
		built.getHc().getParts().forEach(p -> assertEquals("faces/usa", p.getDrawingModel().getMaterial().getTexturePath()));
	}
}
