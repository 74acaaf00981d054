/*
 * Keeps the application context and one PreferenceHelper in static fields, both set in onCreate so
 * any class can reach them.
 */
package com.welranor.faces;

import android.app.Application;
import android.content.Context;

public class TheApplication extends Application {

	private static PreferenceHelper preferenceHelper;
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		preferenceHelper = new PreferenceHelper(context);
	}
	
	public static PreferenceHelper getPreferenceHelper() {
		// Builds the helper on first use if onCreate has not run yet.
		if (preferenceHelper == null) {
			preferenceHelper = new PreferenceHelper(TheApplication.context);
		}
		return preferenceHelper;
	}
	
	public static Context getAppContext() {
	    return TheApplication.context;
	}

	
}
