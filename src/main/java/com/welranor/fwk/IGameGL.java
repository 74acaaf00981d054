/*
 * GL counterpart of IGame. It offers the same services but exposes GraphicsGL and switches
 * AbstractScreenGL screens.
 */
package com.welranor.fwk;

import com.welranor.fwk.impl.GraphicsGL;

public interface IGameGL {
	public IInput getInput();

	public IFileIO getFileIO();

	public GraphicsGL getGraphicsGL();

	public IAudio getAudio();

	public void setScreen(AbstractScreenGL screen);

	public AbstractScreenGL getCurrentScreen();

	public AbstractScreenGL getStartScreen();
}
