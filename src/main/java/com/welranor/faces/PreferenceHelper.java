/*
 * Reads and writes game options and scores in Android SharedPreferences under fixed string keys.
 * loadSettings copies every stored value into the single Settings object this helper owns, and
 * getSettings hands out that same object, so every holder sees one shared state. The store and
 * save methods only write preferences, and Settings changes only on the next loadSettings. Box
 * count and scores are kept as strings and parsed back to ints.
 */
package com.welranor.faces;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.welranor.faces.datamodel.Counter;
import com.welranor.faces.datamodel.Settings;

public class PreferenceHelper {
	private Resources res;
	private SharedPreferences prefs;
	private static final String MAX_SCORE_KEY = "maxScore";
	private static final String YOUR_SCORE_KEY = "yourScore";
	
    private Settings settings = new Settings();

    public PreferenceHelper(Context context) {
          this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
          this.res = context.getResources();
     }
    
    /**
     * Uses the given preferences directly; res is left null.
     */
    public PreferenceHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }
    
    public SharedPreferences getPrefs() {
    	return this.prefs;
    }

    public Settings getSettings() {
          return this.settings;
    }


	private boolean loadSoundFlag() {
		String key = "sound_checkbox_preference_key";
		return this.prefs.getBoolean(key, true);
	}
	
	private int loadBoxQty() {
		String key = "box_qty_list_preference_key";
		// The value is kept as a string (see storeBoxQty); a missing key gives 3, and a
		// non-numeric string makes parseInt throw NumberFormatException.
		return Integer.parseInt(this.prefs.getString(key, "3") );
	}
	
	private String loadCountry() {
		String key = "country_list_preference_key";
		return this.prefs.getString(key,"rus");
	}
	
	private boolean loadEyeFlag() {
		String key = "eye_checkbox_preference_key"; 
		return this.prefs.getBoolean(key, false);
	}
		

	public void saveEyeFlag(boolean eye) {
		Editor editor = this.prefs.edit();
		editor.putBoolean("eye_checkbox_preference_key", eye);
		editor.commit();
	}
		
	
	/**
	 * Fills the shared Settings in place and returns it, so references obtained earlier from
	 * getSettings see the new values too.
	 */
	public Settings loadSettings() {
		this.settings.setSoundFlag( this.loadSoundFlag() );
		int boxQty = this.loadBoxQty();
		this.settings.setBoxQty(boxQty);
			
		String country = this.loadCountry();
		this.settings.setCountry(country);
			
		this.settings.setEyeFlag(this.loadEyeFlag());
		
		this.settings.setCounter(loadCounter());

		return this.settings;
	}
	
	private Counter loadCounter() {
		String maxScoreStr = this.prefs.getString(MAX_SCORE_KEY, "0");
		
		String yourScoreStr = this.prefs.getString(YOUR_SCORE_KEY, "0");
			
		Counter counter = new Counter();
		// Missing keys yield "0", so the null branches run only if a null string comes back; a
		// non-numeric stored score throws NumberFormatException.
		if(maxScoreStr!=null)
			counter.setMaxScore(Integer.parseInt(maxScoreStr));
		else counter.setMaxScore(0);
		if(yourScoreStr!=null)
			counter.setYourScore(Integer.parseInt(yourScoreStr));
		else counter.setYourScore(0);
		
		return counter;
	}
	
	public void storeCounter(Counter counter) {
		Editor editor = this.prefs.edit();
		editor.putString(MAX_SCORE_KEY, Integer.toString(counter.getMaxScore()));
		
		editor.putString(YOUR_SCORE_KEY, Integer.toString(counter.getYourScore()));
		// commit writes synchronously, so a loadSettings right after sees both scores.
		editor.commit();
	}

	public void storeSoundFlag(boolean soundFlag) {
		Editor editor = this.prefs.edit();
		String key = "sound_checkbox_preference_key";
		editor.putBoolean(key, soundFlag);
		editor.commit();
	}

	public void storeBoxQty(int boxQty) {
		Editor editor = this.prefs.edit();
		String key = "box_qty_list_preference_key";
		// Stored as a string because loadBoxQty reads it with getString, which would throw
		// ClassCastException on an int value.
		editor.putString(key, Integer.toString(boxQty));
		editor.commit();
	}
	
	public void storeCountry(String country) {
		Editor editor = this.prefs.edit();
		String key = "country_list_preference_key";
		editor.putString(key, country);
		editor.commit();
	}
	
}
