/*
 * Collects a view's key presses and releases into a buffer that getKeyEvents drains. onKey fills
 * the buffer from the view's thread while another thread may read it, so both sides lock on the
 * handler.
 */
package com.welranor.fwk.impl;

import android.view.View;

import com.welranor.fwk.IInput.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the key events of a view until getKeyEvents takes them. It consumes none of them.
 */
public class KeyboardHandler implements View.OnKeyListener {
	private final List<KeyEvent> keyEventsBuffer = new ArrayList<KeyEvent>();

	public KeyboardHandler(View view) {
		view.setOnKeyListener(this);
		// Without focus the view gets no key events, and in touch mode it would not keep focus
		// without this flag.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	@Override
	public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
		// ACTION_MULTIPLE, a batch of repeats or a character string, is not buffered. Any other
		// action counts as down only when it is ACTION_DOWN, and as up otherwise.
		if (event.getAction() == android.view.KeyEvent.ACTION_MULTIPLE) {
			return false;
		}
		synchronized (this) {
			KeyEvent keyEvent = new KeyEvent();
			keyEvent.keyCode = keyCode;
			keyEvent.type = event.getAction() == android.view.KeyEvent.ACTION_DOWN ? KeyEvent.KEY_DOWN
					: KeyEvent.KEY_UP;
			keyEventsBuffer.add(keyEvent);
		}
		// Returning false leaves the key unconsumed, so the view and the activity can still act on
		// it, for example on back.
		return false;
	}

	public synchronized List<KeyEvent> getKeyEvents() {
		// A copy is returned so the caller can walk it while new keys arrive. It is empty when
		// nothing came.
		List<KeyEvent> keyEvents = new ArrayList<KeyEvent>(keyEventsBuffer);
		keyEventsBuffer.clear();
		return keyEvents;
	}
}
