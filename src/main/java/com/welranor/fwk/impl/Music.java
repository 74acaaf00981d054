/*
 * Wraps one MediaPlayer on an asset, prepared already in the constructor. isPrepared records
 * whether the player can start without preparing again. stop() and the end of a track
 * (onCompletion) clear it, and play() prepares first when it is clear. The flag is read and
 * written under the object's lock, so calls from different threads see one value.
 */
package com.welranor.fwk.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import com.welranor.fwk.IMusic;

/**
 * A MediaPlayer on an asset. It is prepared again before playing after a stop.
 */
public class Music implements IMusic, OnCompletionListener {
	private final MediaPlayer mediaPlayer;
	private boolean isPrepared = false;

	public Music(AssetFileDescriptor assetDescriptor) {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(),
					assetDescriptor.getStartOffset(), assetDescriptor.getLength());
			// prepare blocks until the player is ready. Any failure while setting up becomes an
			// unchecked exception.
			mediaPlayer.prepare();
			isPrepared = true;
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			throw new RuntimeException("Couldn't load music", e);
		}
	}

	@Override
	public void play() {
		// If the music is already playing nothing happens, so a second call does not restart the
		// track.
		if (mediaPlayer.isPlaying()) {
			return;
		}
		try {
			synchronized (this) {
				if (!isPrepared) {
					mediaPlayer.prepare();
					isPrepared = true;
				}
				mediaPlayer.start();
			}
		} catch (Exception e) {
			throw new RuntimeException("Couldn't play music", e);
		}
	}

	@Override
	public void stop() {
		synchronized (this) {
			// Only a prepared player is stopped; calling stop twice just keeps the flag false.
			if (isPrepared) {
				mediaPlayer.stop();
			}
			isPrepared = false;
		}
	}

	@Override
	public void pause() {
		// A pause leaves the flag set, so a later play resumes from the paused position instead of
		// preparing again.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void setLooping(boolean looping) {
		mediaPlayer.setLooping(looping);
	}

	@Override
	public void setVolume(float volume) {
		mediaPlayer.setVolume(volume, volume);
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public synchronized boolean isStopped() {
		// Stopped means not prepared: true after stop() or a finished track, but not after
		// pause().
		return !isPrepared;
	}

	@Override
	public boolean isLooping() {
		return mediaPlayer.isLooping();
	}

	@Override
	public void dispose() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		synchronized (this) {
			isPrepared = false;
		}
	}
}
