/*
 * Builds a World on a background thread from the current preference settings and reports to a
 * responder on the UI thread: startLoading before the work, loaded with the result after it, or
 * cancelLoading if the task is cancelled.
 */
package com.welranor.faces.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.welranor.faces.TheApplication;
import com.welranor.faces.model.World;

public class LoadWorldAsyncTask extends AsyncTask<Integer, Void, World> {

	public interface LoadWorldAsyncTaskResponder {
		void loaded(World world);

		void startLoading();

		void cancelLoading();
	}

	private LoadWorldAsyncTaskResponder responder;

	public LoadWorldAsyncTask(LoadWorldAsyncTaskResponder responder) {
		this.responder = responder;
	}

	@Override
	protected World doInBackground(Integer... params) {
		World world = null;
		try {
			// Any exception is logged and null is returned, so the responder's loaded must handle
			// a null World.
			world = new World(TheApplication.getPreferenceHelper().getSettings(), this);
		} catch (Exception e) {
			Log.e("LoadWorldAsyncTask", " error loading model ", e);
		}
		return world;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.startLoading();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// When the task is cancelled, AsyncTask calls onCancelled in place of onPostExecute, so
		// the responder gets cancelLoading or loaded, not both.
		responder.cancelLoading();
	}

	@Override
	protected void onPostExecute(World world) {
		super.onPostExecute(world);
		responder.loaded(world);
	}
}
