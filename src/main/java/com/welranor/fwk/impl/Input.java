/*
 * Gathers one view's input behind IInput by forwarding every query to two handlers that the
 * constructor attaches to that view. A MultiTouchHandler scales touch coordinates by the given
 * factors, and a KeyboardHandler collects keys. Each list getter drains its handler's buffer, so
 * every event is handed out once.
 */
package com.welranor.fwk.impl;

import android.view.View;

import com.welranor.fwk.IInput;

import java.util.List;

/**
 * Input of one view: its touches through a TouchHandler and its keys through a KeyboardHandler.
 */
public class Input implements IInput {
	private final TouchHandler touchHandler;
	private final KeyboardHandler keyHandler;

	public Input(View view, float scaleX, float scaleY) {
		touchHandler = new MultiTouchHandler(view, scaleX, scaleY);
		keyHandler = new KeyboardHandler(view);
	}

	@Override
	public boolean isTouchDown(int pointer) {
		return touchHandler.isTouchDown(pointer);
	}

	@Override
	public int getTouchX(int pointer) {
		return touchHandler.getTouchX(pointer);
	}

	@Override
	public int getTouchY(int pointer) {
		return touchHandler.getTouchY(pointer);
	}

	@Override
	public List<KeyEvent> getKeyEvents() {
		return keyHandler.getKeyEvents();
	}

	@Override
	public List<TouchEvent> getTouchEvents() {
		return touchHandler.getTouchEvents();
	}
}
