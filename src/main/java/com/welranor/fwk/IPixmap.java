/*
 * Image with a width, a height and a pixel format, freed by dispose.
 */
package com.welranor.fwk;

public interface IPixmap {

	public void dispose();

	public int getWidth();

	public int getHeight();

	public IGraphics.PixmapFormat getFormat();
}
