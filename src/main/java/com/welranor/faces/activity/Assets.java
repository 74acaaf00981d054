/*
 * Loads every texture, atlas region, font and sound the game uses into static fields that screens
 * read directly. load must run before any of these is used, with an activity that supplies the
 * audio. reload later calls reload on each texture but leaves regions, font and sounds as they
 * are. playSound and getFlagBack read the shared settings, so they follow the latest loadSettings.
 */
package com.welranor.faces.activity;

import com.welranor.faces.TheApplication;
import com.welranor.fwk.ISound;
import com.welranor.fwk.gl.Font;
import com.welranor.fwk.gl.Texture;
import com.welranor.fwk.gl.TextureRegion;
import com.welranor.fwk.impl.AbstractActivityGL;
import com.welranor.fwk.impl.Music;

public class Assets {
	// Textures
	public static Texture background;
	public static TextureRegion backgroundRegion;

	public static Texture faceItems1;
	public static TextureRegion playButtonRegion;
	public static TextureRegion playButton2Region;
	public static TextureRegion backButtonRegion;
	public static TextureRegion forthButtonRegion;

	
	public static TextureRegion infoButtonRegion;
	public static TextureRegion cupRegion;
	public static TextureRegion soundOnButtonRegion;
	public static TextureRegion soundOffButtonRegion;
	public static TextureRegion settingsButtonRegion;
	public static TextureRegion checkRegion;
	
	public static Texture faceItems2;
	public static TextureRegion logoRegion;
	public static TextureRegion loadingTextRegion;
	public static TextureRegion playAgainQuitRegion;
	public static TextureRegion resumeQuitRegion;

	public static Texture cubeSizeItems;
	public static TextureRegion cubeSizeRegion;
	public static Texture cubeFlagItems;
	public static TextureRegion cubeFlagRegion;
	
	public static Texture flagBack_usa;
	public static Texture flagBack_rus;

	
	// Sounds
	public static ISound clickSound;
	public static ISound whizz2;
	public static ISound whizz3;
	public static ISound finish;
	public static Music music;
	
	public static Texture  spriteFont;
	public static Font   font;

	
	public static void load(AbstractActivityGL activity) {
		background = new Texture(activity, "images/background_5.jpg", true);
		// Regions take a texture plus x, y, width and height in atlas pixels; this one spans 512
		// by 512 from the origin.
		backgroundRegion = new TextureRegion(background, 0, 0, 512, 512);
		
		faceItems1 = new Texture(activity, "images/face_items_1.png", true);
		faceItems2 = new Texture(activity, "images/face_items_2.png", true);

		//faceItems1
		backButtonRegion = new TextureRegion(faceItems1, 0, 0, 72, 72);
		forthButtonRegion = new TextureRegion(faceItems1, 72, 0, 72, 72);

		soundOnButtonRegion = new TextureRegion(faceItems1, 144, 0, 72, 72);
		soundOffButtonRegion = new TextureRegion(faceItems1, 216, 0, 72, 72);
		settingsButtonRegion = new TextureRegion(faceItems1, 288, 0, 72, 72);
		infoButtonRegion = new TextureRegion(faceItems1, 360, 0, 72, 72);
		
		// The 36-pixel check sits at x 476, so it ends exactly at 512.
		checkRegion = new TextureRegion(faceItems1, 476, 0, 36, 36);
		
		// The last row holds 128-pixel tiles at y 384, which also end at 512.
		playButtonRegion = new TextureRegion(faceItems1, 0, 384, 128, 128);
		playButton2Region = new TextureRegion(faceItems1, 128, 384, 128, 128);
		cupRegion = new TextureRegion(faceItems1, 256, 384, 128, 128);
		
		//faceItems2
		logoRegion = new TextureRegion(faceItems2, 0, 0, 256, 256);
		playAgainQuitRegion = new TextureRegion(faceItems2, 0, 256, 256, 256);
		resumeQuitRegion = new TextureRegion(faceItems2, 256, 256, 256, 256);

		loadingTextRegion = new TextureRegion(faceItems2, 256, 0, 256, 64);
		
		cubeSizeItems = new Texture(activity, "images/cube_size_items.png", true);
		cubeSizeRegion = new TextureRegion(cubeSizeItems, 0, 0, 512, 512);

		cubeFlagItems = new Texture(activity, "images/cube_flag_items.png", true);
		cubeFlagRegion = new TextureRegion(cubeFlagItems, 0, 0, 512, 512);
		
		flagBack_usa = new Texture(activity, "flag/usa.jpg", true);
		flagBack_rus = new Texture(activity, "flag/rus.jpg", true);

		spriteFont = new Texture(activity, "images/font_items.png", true);
		font = new Font(spriteFont, 0, 0, 16, 16, 20, 96);
		
		// Sounds
		clickSound = activity.getAudio().newSound("music/click.mp3");
		whizz2 = activity.getAudio().newSound("music/whizz2.mp3");
		whizz3 = activity.getAudio().newSound("music/whizz3.mp3");
		finish = activity.getAudio().newSound("music/finish.mp3");
	}

	public static void reload() {
		background.reload();
		faceItems1.reload();
		faceItems2.reload();
		cubeSizeItems.reload();
		cubeFlagItems.reload();

		flagBack_usa.reload();
		flagBack_rus.reload();
		
		spriteFont.reload();
	}

	public static void playSound(ISound sound) {
		// Plays at full volume only when the sound flag in the shared Settings is on.
		if(TheApplication.getPreferenceHelper().getSettings().isSoundFlag()) {
			sound.play(1);
		}
	}

	public static Texture getFlagBack() {
		String country = TheApplication.getPreferenceHelper().getSettings().getCountry();
		
		// Any country other than "rus" or "usa" gives null, so callers must handle a missing flag
		// texture.
		if("rus".equals(country)) return Assets.flagBack_rus;
		if("usa".equals(country)) return Assets.flagBack_usa;
		return null;
	}


}
