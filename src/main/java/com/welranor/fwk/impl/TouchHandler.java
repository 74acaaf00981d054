/*
 * Declares a touch listener that also reports, for each pointer index, whether it is down, its
 * coordinates and the queued touch events.
 */
package com.welranor.fwk.impl;

import android.view.View;

import com.welranor.fwk.IInput;

import java.util.List;

public interface TouchHandler extends View.OnTouchListener {
    public boolean isTouchDown(int pointer);

    public int getTouchX(int pointer);

    public int getTouchY(int pointer);

    public List<IInput.TouchEvent> getTouchEvents();
}
