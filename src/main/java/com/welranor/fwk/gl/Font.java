package com.welranor.fwk.gl;

/**
 * A fixed-width sprite font: glyphCount glyphs from char 32, glyphsPerRow a row from (offsetX,
 * offsetY) of the texture.
 */
public class Font {
	private final int glyphWidth;
	private final int glyphHeight;
	private final TextureRegion[] glyphs;

	public Font(Texture texture, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth,
			int glyphHeight, int glyphCount) {
		this.glyphWidth = glyphWidth;
		this.glyphHeight = glyphHeight;
		this.glyphs = new TextureRegion[glyphCount];
		for (int i = 0; i < glyphCount; i++) {
			glyphs[i] = new TextureRegion(texture, offsetX + (i % glyphsPerRow) * glyphWidth,
					offsetY + (i / glyphsPerRow) * glyphHeight, glyphWidth, glyphHeight);
		}
	}

	/**
	 * Draws left to right from the first glyph's centre at (x, y); chars without a glyph are
	 * skipped.
	 */
	public void drawText(SpriteBatcher batcher, String text, float x, float y) {
		for (int i = 0; i < text.length(); i++) {
			int index = text.charAt(i) - ' ';
			if (index < 0 || index >= glyphs.length) {
				continue;
			}
			batcher.drawSprite(x, y, glyphWidth, glyphHeight, glyphs[index]);
			x += glyphWidth;
		}
	}
}
