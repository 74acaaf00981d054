package com.welranor.fwk;

//higher level usage interface 
public interface IAudio {
	/**
	 * Both kinds of audio are created from a file name.
	 */
	public IMusic newMusic(String filename);

	public ISound newSound(String filename);
}
