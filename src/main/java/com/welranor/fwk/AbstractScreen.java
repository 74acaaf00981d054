/*
 * Base for screens of an IGame. It keeps the game and declares the update, present and lifecycle
 * methods that subclasses implement.
 */
package com.welranor.fwk;

public abstract class AbstractScreen {
	protected final IGame game;
	
	public AbstractScreen(IGame game) {
		this.game = game;
	}
	
	public abstract void update(float deltaTime);
	
	public abstract void present(float deltaTime);
	
	public abstract void pause();
	
	public abstract void resume();
	
	public abstract void dispose();	
	
}
