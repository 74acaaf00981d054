package com.welranor.fwk;

import java.util.List;

/**
 * Touch and key input. Each event list holds the events gathered since the last call.
 */
public interface IInput {
	public static class KeyEvent {
		public static final int KEY_DOWN = 0;
		public static final int KEY_UP = 1;

		public int type;
		public int keyCode;
	}

	public static class TouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		public int type;
		public int x, y;
		public int pointer;
	}

	public boolean isTouchDown(int pointer);

	public int getTouchX(int pointer);

	public int getTouchY(int pointer);

	public List<KeyEvent> getKeyEvents();

	public List<TouchEvent> getTouchEvents();
}
