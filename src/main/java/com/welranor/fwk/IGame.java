/*
 * Gives screens access to input, files, graphics and audio, and lets them switch the current
 * screen.
 */
package com.welranor.fwk;

public interface IGame {
	public IInput getInput();

	public IFileIO getFileIO();

	public IGraphics getGraphics();

	public IAudio getAudio();

	public void setScreen(AbstractScreen screen);

	public AbstractScreen getCurrentScreen();

	public AbstractScreen getStartScreen();
}
