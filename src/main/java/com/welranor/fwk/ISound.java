/*
 * Sound played at a given volume and released with dispose.
 */
package com.welranor.fwk;

public interface ISound {
	public void play(float volume);

	public void dispose();
}
