/*
 * Base activity that hands subclasses the single application-wide PreferenceHelper held by
 * TheApplication.
 */
package com.welranor.faces.activity;

import android.app.Activity;

import com.welranor.faces.PreferenceHelper;
import com.welranor.faces.TheApplication;

public abstract class AbstractActivity extends Activity {

	public PreferenceHelper getPreferenceHelper() {
		return TheApplication.getPreferenceHelper();
	}
	
}
