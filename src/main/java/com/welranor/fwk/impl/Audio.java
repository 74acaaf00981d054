/*
 * Creates the game's sounds and music from asset files. Every sound is loaded into one shared
 * SoundPool and wrapped in a Sound that keeps its pool id, while each piece of music gets its own
 * Music over a MediaPlayer. The constructor sets up the asset manager and the pool that both
 * factory methods use. It also points the hardware volume keys at the music stream, so they change
 * the game's volume rather than the ringer's.
 */
package com.welranor.fwk.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.welranor.fwk.IAudio;
import com.welranor.fwk.IMusic;
import com.welranor.fwk.ISound;

import java.io.IOException;

/**
 * Sounds through one SoundPool and music through MediaPlayer, both from assets.
 */
public class Audio implements IAudio {
	private final AssetManager assets;
	private final SoundPool soundPool;

	public Audio(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.assets = activity.getAssets();
		// Up to 20 streams from this pool can sound at the same time; the usage is game and the
		// content is short sonification sounds.
		this.soundPool = new SoundPool.Builder().setMaxStreams(20)
				.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
				.build();
	}

	@Override
	public IMusic newMusic(String filename) {
		try {
			// The descriptor is handed to Music, which reads its file, start offset and length, so
			// one packed asset can hold the track.
			return new Music(assets.openFd(filename));
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load music '" + filename + "'", e);
		}
	}

	@Override
	public ISound newSound(String filename) {
		try (AssetFileDescriptor assetDescriptor = assets.openFd(filename)) {
			// SoundPool loads in the background, so the id exists at once, but a play issued
			// before loading ends may not sound. The last argument, 1, is the load priority.
			return new Sound(soundPool, soundPool.load(assetDescriptor, 1));
		} catch (IOException e) {
			// Both factories turn a missing or unreadable asset into an unchecked exception that
			// names the file.
			throw new RuntimeException("Couldn't load sound '" + filename + "'", e);
		}
	}
}
