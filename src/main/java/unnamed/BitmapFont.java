/*
 * Describes a bitmap font drawn from one image laid out as a grid. Each char of text has a cell of
 * defaultCharWidth by rowHeight, with charsPerRow cells per row, trimmed by that char's left and
 * right offsets. Widths are computed when the object is built, and glyph positions are computed
 * the first time one is asked for. When font is non-null, heights come from that Font and
 * charRegion returns null. Small frame and sway animations also live here, driven by a static
 * tick.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

	public Image image;

	private String text;

	private int charsPerRow;

	public int defaultCharWidth;

	private int rowHeight;

	private int[][] charOffsets;

	public int spacing;

	public int spacingY;

	public int spaceWidth;

	public Font font = null;

	public int baseline;

	public int outlineColor, trailingGap;

	public int[] charWidths;

	/**
	 * Sizes charWidths to the largest char in text plus one, so a width is found by indexing with
	 * the char. For "AZ" that is 91 entries, and most of them stay 0. Row i of offsets belongs to
	 * text's i-th char, so a 10-wide cell with offsets 1 and 2 is 7 wide.
	 */
	private void computeCharWidths() {
		char c = 0;
		for (int i = 0; i < text.length(); i++) { // buscara cual es el rango de los caracteres (la cantidad de elementos
			if (text.charAt(i) > c) {     // homologando el valor de char con el conjunto de numeros enteros)
				c = text.charAt(i);
			}
		}
		charWidths = new int[c + 1];    // crearemos un arreglo con un espacio para cada caracter aun si luego no se usara ninguno
		char err = 97;
		for (int i = 0; i < text.length(); i++) {
			try {
				err = text.charAt(i);
				if (font != null) {
					charWidths[err] = font.charWidth(err);    // los valores que recibe charWidths dependeran del valor del index encontrado
				} else {
					charWidths[err] = defaultCharWidth
					        - charOffsets[i][0] - charOffsets[i][1];
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// Reached when offsets has fewer rows than text has chars; that char keeps width
				// 0.
				System.out.println("error en " + err
				        + ", no esta definido en mapeo de achos");
			} catch (Exception e) {
				System.out.println("maxValue " + (int) c);
				System.out.println("error en " + err + " con un valor de "
				        + (int) err);
			}
		}
	}
                       // los offsets es una matriz que define el inicio y fin de cada caracter
	public BitmapFont(String path, String text, int textureWidth,
	        int charsPerRow, int defaultCharWidth, int rowHeight,
	        int[][] offsets, int spacingX, int spacingY, int lineGap) {
		font = null;
		this.text = text;
		this.charsPerRow = charsPerRow;
		this.defaultCharWidth = defaultCharWidth;
		this.rowHeight = rowHeight;
		charOffsets = offsets;
		this.spacing = spacingX;
		this.spacingY = spacingY;
		this.spaceWidth = lineGap;
		try {
			image = Image.createImage(path);
		} catch (Exception e) {
		}
		computeCharWidths();
	}

	public final int cellHeight() {
		return font != null ? font.getHeight() : rowHeight;
	}

	public final int lineHeight() {
		return font != null ? font.getHeight() + spacingY : rowHeight
		        + spacingY;
	}

	/**
	 * A char past the end of the table gets defaultCharWidth. A char inside the table that is
	 * absent from text gets 0.
	 */
	public final int charWidth(char c) {
		try {
			return charWidths[c];
		} catch (Exception e) {
		}
		return defaultCharWidth;
	}

	public final void dispose() {
		charOffsets = null;
		text = null;
		image = null;
		if (font != null) {
			font = null;
		}
	}

	public int[][] charPositions;                                    // posiciones de los caracteres

	/**
	 * Walks text in order, filling cells row by row. For index 12 with 10 per row and 8-pixel
	 * cells, the entry is (16 + left offset, rowHeight).
	 */
	private void computePositions() {
		charPositions = new int[charWidths.length][2];
		int x = 0;
		int column = 0;
		int dx = 0;
		int dy = 0;
		for (int ix = 0; ix < text.length(); ix++) {                 // llenara charPositions con la posicion de cada caracter
			x = charOffsets[ix][0];
			char m = text.charAt(ix);                                // en la imagen de la fuente, mas su offset
			charPositions[m][0] = dx + x;                            // horizontal.
			charPositions[m][1] = dy;
			dx += defaultCharWidth;
			column++;
			if (column >= charsPerRow) {
				column = 0;
				dx = 0;
				dy += rowHeight;
			}
		}
	}

	/**
	 * Returns {x, y} in the image. It returns null for space, while a system font is set, or for a
	 * char outside the table.
	 */
	public final int[] charRegion(char c) {
		if (c != ' '&& font == null) {
			if (charPositions == null) {
				computePositions();
			}
			try {
				return charPositions[c];
			} catch (Exception e) {
			}
		}
		return null;
	}

	public final boolean usesSystemFont() {
		return font != null;
	}

	private static long lastAnimTime = Game.currentTime;

	private boolean frameReversing = false;

	public int frameIndex;

	private boolean swayReversing = false;

	private boolean swayReversingIdle = false;

	private int swayOffset = 0;

	public int swayValue;

	private static boolean animTick;

	/**
	 * Moves frameIndex back and forth between 1 and 5, pausing one step at each end. It only moves
	 * on an animated call that takes the pending static tick and is more than 50 ms past the
	 * static lastAnimTime.
	 */
	public final int advanceFor(boolean animated) {
		if (animated && animTick) {
			animTick = false;
			if (Game.currentTime - lastAnimTime > 50L) {
				lastAnimTime = Game.currentTime;
				if (frameReversing) {
					if (frameIndex >= 5) {
						frameReversing = false;
					} else {
						++frameIndex;
					}
				} else if (frameIndex <= 1) {
					frameReversing = true;
				} else {
					--frameIndex;
				}
			}
		}
		return frameIndex;
	}

	/**
	 * Animated calls swing swayOffset between -3 and 3 under the same tick and throttle, then copy
	 * it into swayValue. Every other call moves swayValue itself by one step, so it keeps moving
	 * each call.
	 */
	public final int verticalOffset(boolean animated) {
		if (animated && animTick) {
			animTick = false;
			if (Game.currentTime - lastAnimTime > 50L) {
				lastAnimTime = Game.currentTime;
				if (swayReversing) {
					if (swayOffset <= -3) {
						swayReversing = false;
					} else {
						--swayOffset;
					}
				} else if (swayOffset >= 3) {
					swayReversing = true;
				} else {
					++swayOffset;
				}
			}
			swayValue = swayOffset;
			swayReversingIdle = swayReversing;
			return swayValue;
		}
		if (swayReversingIdle) {
			if (swayValue <= -3) {
				swayReversingIdle = false;
			} else {
				--swayValue;
			}
		} else if (swayValue >= 3) {
			swayReversingIdle = true;
		} else {
			++swayValue;
		}
		return swayValue;
	}

	public static void requestAnimTick() {
		animTick = true;
	}
}
