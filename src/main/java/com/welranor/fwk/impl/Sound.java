/*
 * Plays and unloads one sound id inside a SoundPool shared with other sounds.
 */
package com.welranor.fwk.impl;

import android.media.SoundPool;

import com.welranor.fwk.ISound;

/**
 * One sound loaded into a SoundPool.
 */
public class Sound implements ISound {
	private final SoundPool soundPool;
	private final int soundId;

	public Sound(SoundPool soundPool, int soundId) {
		this.soundPool = soundPool;
		this.soundId = soundId;
	}

	@Override
	public void play(float volume) {
		// The same volume goes to left and right, with priority 0, no loop (0) and normal rate 1.
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}

	@Override
	public void dispose() {
		// After this the id no longer plays in the pool.
		soundPool.unload(soundId);
	}
}
