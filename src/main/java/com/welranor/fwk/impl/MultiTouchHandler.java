/*
 * Turns a view's touch events into per-pointer state, kept as a down flag and the last position
 * indexed by pointer id, plus a list of touch events that getTouchEvents drains. onTouch runs on
 * the view's thread and the getters on the reading thread. Every one of them locks the handler, so
 * the arrays and the list change together. Coordinates are multiplied by the constructor's scale
 * factors before they are stored.
 */
package com.welranor.fwk.impl;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.welranor.fwk.IInput.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state of up to MAX_POINTERS pointers, by pointer id, and the touch events since the
 * last getTouchEvents. Every touch asks the GL view for a frame, as screens draw only when dirty.
 */
public class MultiTouchHandler implements TouchHandler {
	private static final int MAX_POINTERS = 10;

	private final boolean[] isTouched = new boolean[MAX_POINTERS];
	private final int[] touchX = new int[MAX_POINTERS];
	private final int[] touchY = new int[MAX_POINTERS];
	private final List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();
	private final float scaleX;
	private final float scaleY;

	public MultiTouchHandler(View view, float scaleX, float scaleY) {
		view.setOnTouchListener(this);
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		synchronized (this) {
			int action = event.getActionMasked();
			int pointerIndex = event.getActionIndex();
			// A MOVE reports every pointer in the event, each as a drag. DOWN, UP and CANCEL
			// concern only the pointer at the action index.
			for (int i = 0; i < event.getPointerCount(); i++) {
				int pointerId = event.getPointerId(i);
				// Pointer ids of 10 and above are skipped, so they never show as touched and
				// produce no event.
				if (pointerId >= MAX_POINTERS) {
					continue;
				}
				int type;
				if (action == MotionEvent.ACTION_MOVE) {
					type = TouchEvent.TOUCH_DRAGGED;
				} else if (i != pointerIndex) {
					// Only the pointer that went down or up changes; the others stay as they are.
					continue;
				} else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
					type = TouchEvent.TOUCH_DOWN;
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					type = TouchEvent.TOUCH_UP;
				} else {
					continue;
				}
				TouchEvent touchEvent = new TouchEvent();
				touchEvent.type = type;
				touchEvent.pointer = pointerId;
				// The position is scaled, then truncated: with scaleX 0.5 a raw x of 301 stores
				// 150.
				touchEvent.x = touchX[pointerId] = (int) (event.getX(i) * scaleX);
				touchEvent.y = touchY[pointerId] = (int) (event.getY(i) * scaleY);
				// Every type but TOUCH_UP leaves the pointer down, drags included.
				isTouched[pointerId] = type != TouchEvent.TOUCH_UP;
				touchEventsBuffer.add(touchEvent);
			}
		}
		// This happens after the lock is released, so the reading thread is not held up while the
		// render is requested.
		if (v instanceof GLSurfaceView) {
			((GLSurfaceView) v).requestRender();
		}
		// Returning true consumes the event, which Android needs in order to keep sending the rest
		// of the gesture to this view.
		return true;
	}

	@Override
	public synchronized boolean isTouchDown(int pointer) {
		// An id outside 0..9 reads as not touched, and its coordinates as 0.
		return pointer >= 0 && pointer < MAX_POINTERS && isTouched[pointer];
	}

	@Override
	public synchronized int getTouchX(int pointer) {
		return pointer >= 0 && pointer < MAX_POINTERS ? touchX[pointer] : 0;
	}

	@Override
	public synchronized int getTouchY(int pointer) {
		return pointer >= 0 && pointer < MAX_POINTERS ? touchY[pointer] : 0;
	}

	/**
	 * Hands out a copy and empties the buffer, so each event is returned by one call only.
	 */
	@Override
	public synchronized List<TouchEvent> getTouchEvents() {
		List<TouchEvent> touchEvents = new ArrayList<TouchEvent>(touchEventsBuffer);
		touchEventsBuffer.clear();
		return touchEvents;
	}
}
