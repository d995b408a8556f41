/*
 * Lays out and draws text with a small set of shared fonts, kept in a static slot array and loaded
 * the first time each is selected. Wrapped drawing splits text into lines on spaces, on a
 * two-character backslash-n escape and at the wrap width, then passes each line to
 * drawTextAligned. drawTextAligned positions the line by anchor and draws glyphs either from the
 * font image or as outlined system-font characters. A '^' in text switches the shared current
 * font, and every scanning method here applies that switch to the static fontIndex, measuring ones
 * included. So the font in effect after a call depends on how many carets were read. Instances
 * hold only a timestamp used to blink text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class TextRenderer {
	/**
	 * One slot per font id; loadFont fills slots 0 to 2, and a slot is null until it is selected
	 * or after unloadFont clears it.
	 */
	public static BitmapFont[] fonts = new BitmapFont[4];
	/**
	 * Current font id, shared by every instance; each glyph lookup reads fonts[fontIndex], so that
	 * slot must be loaded before any draw or measure.
	 */
	public static int fontIndex;
	/**
	 * Start of the current blink period for drawThrottled, in Game.currentTime units.
	 */
	private long lastTime;

	/**
	 * Selects the font for all instances, not just this one, and starts the blink period at the
	 * current game time.
	 */
	public TextRenderer(int fontId) {
		selectFont(fontId);
		lastTime = Game.currentTime;
	}

	/**
	 * Requests the shared animation tick once per loaded slot; the fonts stay loaded.
	 */
	public static void requestAnimTick() {
		if (fonts == null) {
			return;
		}

		for (int i = 0; i < fonts.length; i++) {
			if (fonts[i] != null) {
				BitmapFont.requestAnimTick();
			}
		}
	}

	/**
	 * Makes fontId current and loads it on first use; ids must be 0 to 3 to index the array, and
	 * id 3 has no loader, so its slot stays null.
	 */
	public static void selectFont(int fontId) {
		fontIndex = fontId;
		if (fonts[fontIndex] == null) {
			loadFont(fontId);
		}
	}

	public static int getFontIndex() {
		return fontIndex;
	}

	/**
	 * Slots 0 and 1 share one character map and the metricsA set and differ only in image; slot 2
	 * uses a shorter map with metricsB. Ids other than 0 to 2 fall through and load nothing. The
	 * inner null checks mean a second call for the same id keeps the loaded font.
	 */
	private static void loadFont(int fontId) {
		switch (fontId) {
			case 0:
				if (fonts[0] == null) {
					fonts[0] = new BitmapFont("/big_fuuny.png", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00a9\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d9\u00da\u00db\u00dc\u00dd\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f9\u00fa\u00fb\u00fc\u00fd!\"#$%&'()*+,-./0123456789:;<=>?\u00bf\u00a1\u0410\u0411\u0412\u0413\u0414\u0415\u00cb\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u0430\u0431\u0432\u0433\u0434\u0435\u00eb\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u00df\u0104\u0106\u0118\u0141\u0143\u015a\u0179\u017b\u0105\u0107\u0119\u0142\u0144\u015b\u017a\u017c", FontData.metricsA[0], FontData.metricsA[1], FontData.metricsA[2], FontData.metricsA[3], FontData.extraA, FontData.metricsA[4], FontData.metricsA[6], FontData.metricsA[6]);
				}
				return;
			case 1:
				if (fonts[1] == null) {
					fonts[1] = new BitmapFont("/big_fuuny_red.png", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00a9\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d9\u00da\u00db\u00dc\u00dd\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f9\u00fa\u00fb\u00fc\u00fd!\"#$%&'()*+,-./0123456789:;<=>?\u00bf\u00a1\u0410\u0411\u0412\u0413\u0414\u0415\u00cb\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u0430\u0431\u0432\u0433\u0434\u0435\u00eb\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u00df\u0104\u0106\u0118\u0141\u0143\u015a\u0179\u017b\u0105\u0107\u0119\u0142\u0144\u015b\u017a\u017c", FontData.metricsA[0], FontData.metricsA[1], FontData.metricsA[2], FontData.metricsA[3], FontData.extraA, FontData.metricsA[4], FontData.metricsA[6], FontData.metricsA[6]);
				}
				return;
			case 2:
				if (fonts[2] == null) {
					fonts[2] = new BitmapFont("/small_fuuny.png", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00a9\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d9\u00da\u00db\u00dc\u00dd\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f9\u00fa\u00fb\u00fc\u00fd!\"#$%&'()*+,-./0123456789:;<=>?\u00bf\u00a1\u0410\u0411\u0412\u0413\u0414\u0415\u00cb\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u0430\u0431\u0432\u0433\u0434\u0435\u00eb\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u00df", FontData.metricsB[0], FontData.metricsB[1], FontData.metricsB[2], FontData.metricsB[3], FontData.extraB, FontData.metricsB[4], FontData.metricsB[6], FontData.metricsB[6]);
				}
				return;
		}
	}

	/**
	 * Disposes the font and clears its slot so a later selectFont reloads it; if fontIndex still
	 * names this slot, select a font again before drawing or measuring, since those read the slot
	 * directly.
	 */
	public static void unloadFont(int fontId) {
		if (fonts[fontId] != null) {
			fonts[fontId].dispose();
			fonts[fontId] = null;
			System.gc();
		}
	}

	/**
	 * Passes edgeFlag -1, so glyphs advance by spacing and get no vertical offset; returns the y
	 * just below the last line.
	 */
	public final int drawWrapped(Graphics g, String text, int x, int y, int anchor, int wrapWidth, int leadExtra) {
		return drawWrappedLines(g, text, x, y, anchor, wrapWidth, leadExtra, -1, -1, -1);
	}

	/**
	 * Same as drawWrapped but passes edgeFlag to every line: 0 uses the font's own advances, 1
	 * adds a per-glyph vertical offset.
	 */
	public final int drawWrappedLimited(Graphics g, String text, int x, int y, int anchor, int wrapWidth, int leadExtra, int edgeFlag) {
		return drawWrappedLines(g, text, x, y, anchor, wrapWidth, leadExtra, edgeFlag, -1, -1);
	}

	/**
	 * Breaks text into lines and draws each, returning the y below the last one. Each line
	 * advances y by (cellHeight + leadExtra) times the line count drawTextAligned reports;
	 * cellHeight 12, leadExtra 2, y 10 and three lines give 52. minLine and maxLine of -1 mean no
	 * lower or upper limit; lines before minLine are laid out and advance y but are not drawn. Any
	 * exception ends the loop and returns the y reached.
	 */
	private int drawWrappedLines(Graphics g, String text, int x, int y, int anchor, int wrapWidth, int leadExtra, int edgeFlag, int minLine, int maxLine) {
		int cursorY = y;
		int lineIndex = 0;
		boolean newLine = false;
		int lineWidth;
		int cursorIdx = 0;
		String lineBuffer = null;
		String source;
		if (text == null) {
			// Null text draws a fixed placeholder string instead of failing.
			source = "vacio";
		} else {
			source = text;
		}

		try {
			String token;
			int tokenWidth;
			int spacesInLine;
			boolean joinToken = false;
			int tokenStart;
			while (cursorIdx < source.length()) {
				lineBuffer = "";
				lineWidth = 0;
				spacesInLine = 0;

				// Leading spaces are dropped from every line, not only the first.
				while (cursorIdx <= source.length() && source.charAt(cursorIdx) == ' ') {
					++cursorIdx;
				}

				// A line collects whole space-separated tokens until one does not fit, an escape
				// is read or the text ends.
				while (cursorIdx < source.length() && lineWidth <= wrapWidth && !newLine) {
					token = "";
					// '^' toggles from font 1 to 0 and from any other font to 1, so starting on
					// font 2, two carets end on 0, not 2. The caret stays in the token so the
					// drawing pass toggles at the same place.
					if (source.charAt(cursorIdx) == '^') {
						token = token + "^";
						if (fontIndex == 1) {
							selectFont(0);
						} else {
							selectFont(1);
						}
						++cursorIdx;
					} else if (source.charAt(cursorIdx) == '\\' && cursorIdx + 1 < source.length() && source.charAt(cursorIdx + 1) == 'n') {
						cursorIdx += 2;
						newLine = true;
					}

					tokenStart = cursorIdx;
					tokenWidth = 0;

					while (cursorIdx < source.length() && source.charAt(cursorIdx) != ' ' && !newLine) {
						if (source.charAt(cursorIdx) == '\\' && cursorIdx + 1 < source.length() && source.charAt(cursorIdx + 1) == 'n') {
							cursorIdx += 2;
							newLine = true;
						} else if (source.charAt(cursorIdx) == '^') {
							if (fontIndex == 1) {
								selectFont(0);
							} else {
								selectFont(1);
							}

							token = token + "^";
							++cursorIdx;
						} else {
							// Each glyph adds its width plus the font's spacing; two glyphs of
							// width 5 with spacing 1 give tokenWidth 12.
							tokenWidth = tokenWidth + fonts[fontIndex].charWidth(source.charAt(cursorIdx));
							if (source.charAt(cursorIdx) != ' ') {
								tokenWidth += fonts[fontIndex].spacing;
							} else {
								++spacesInLine;
							}

							token = token + "" + source.charAt(cursorIdx);
							++cursorIdx;
						}
					}

					if (spacesInLine == 0) {
						joinToken = true;
					}

					// A following space is consumed and charged to the token, and a fitting token
					// adds spaceWidth again below; with spaceWidth 3, a 12-wide token followed by
					// a space leaves lineWidth at 18.
					if (cursorIdx < source.length() && source.charAt(cursorIdx) == ' ') {
						++cursorIdx;
						tokenWidth = tokenWidth + fonts[fontIndex].spaceWidth;
					}

					lineWidth += tokenWidth;
					if (lineWidth <= wrapWidth) {
						lineBuffer = lineBuffer + token;
						lineBuffer = lineBuffer + " ";
						lineWidth += fonts[fontIndex].spaceWidth;
					} else if (tokenWidth > wrapWidth) {
						if (joinToken) {
							lineBuffer = lineBuffer + token;
						} else {
							cursorIdx = tokenStart;
						}

						joinToken = !joinToken;
						newLine = true;
					} else {
						// The token would fit on a fresh line, so rewind to its start and end this
						// line without it.
						cursorIdx = tokenStart;
						newLine = true;
					}
				}

				int linesDrawn = 1;
				// Lines outside the drawn range count as one line for the y step.
				if (lineIndex >= minLine) {
					if (maxLine != -1 && lineIndex > maxLine) {
						break;
					}

					linesDrawn = drawTextAligned(g, lineBuffer, x, cursorY, anchor, edgeFlag);
				}

				// Uses the font current after the line was scanned and drawn, so a caret inside
				// the line changes the step height.
				cursorY += (fonts[fontIndex].cellHeight() + leadExtra) * linesDrawn;
				newLine = false;
				++lineIndex;
			}
		} catch (Exception ex) {
		}

		return cursorY;
	}

	/**
	 * Returns the height drawWrapped would need, adding (cellHeight + leadExtra) per line; three
	 * lines at 12 and 2 give 42. Unlike drawWrappedLines it strips spaces only at the start of the
	 * text, and null text throws because that first scan sits outside the try. Carets flip the
	 * shared font here exactly as in drawing.
	 */
	public final int measureWrapped(String text, int wrapWidth, int leadExtra) {
		int spacesInLine;
		boolean newLine = false;
		int lineWidth;
		int cursorIdx;
		int totalHeight = 0;
		int tokenStart;

		// skip leading spaces
		cursorIdx = 0;
		while (cursorIdx < text.length() && text.charAt(cursorIdx) == ' ') {
			++cursorIdx;
		}

		text = text.substring(cursorIdx, text.length());
		cursorIdx = 0;
		try {
			String lineBuffer;
			boolean joinToken = false;
			boolean lineBreak;
			while (cursorIdx < text.length()) { // main loop
				spacesInLine = 0;
				lineBuffer = "";
				lineWidth = 0;
				lineBreak = false;

				while (cursorIdx < text.length() && lineWidth <= wrapWidth && !newLine) {
					String token = "";
					if (text.charAt(cursorIdx) == '^') {
						token = token + "^";
						if (fontIndex == 1) {
							selectFont(0);
						} else {
							selectFont(1);
						}

						++cursorIdx;
					} else if (text.charAt(cursorIdx) == '\\' && cursorIdx + 1 < text.length() && text.charAt(cursorIdx + 1) == 'n') {
						cursorIdx += 2;
						newLine = true;
						lineBreak = true;
					}

					tokenStart = cursorIdx;
					int tokenWidth;
					for (tokenWidth = 0; cursorIdx < text.length() && text.charAt(cursorIdx) != ' ' && !newLine; ) {
						final char c;
						if ((c = text.charAt(cursorIdx)) == '\\' && cursorIdx + 1 < text.length() && text.charAt(cursorIdx + 1) == 'n') {
							cursorIdx += 2;
							newLine = true;
							lineBreak = true;
						} else if (c == '^') {
							if (fontIndex == 1) {
								selectFont(0);
							} else {
								selectFont(1);
							}

							token = token + "^";
							++cursorIdx;
						} else {
							tokenWidth += fonts[fontIndex].charWidth(c);
							if (text.charAt(cursorIdx) != ' ') {
								tokenWidth += fonts[fontIndex].spacing;
							} else {
								++spacesInLine;
							}

							token = token + c;
							++cursorIdx;
						}
					}

					// As in drawWrappedLines, spacesInLine stays 0, so joinToken is set true before
					// every fit check.
					if (spacesInLine == 0) {
						joinToken = true;
					}

					if (cursorIdx < text.length() && text.charAt(cursorIdx) == ' ') {
						++cursorIdx;
						tokenWidth += fonts[fontIndex].spaceWidth;
					}

					lineWidth += tokenWidth;
					if (lineWidth <= wrapWidth) {
						lineBuffer = lineBuffer + token;
						lineBuffer = lineBuffer + " ";
						lineWidth += fonts[fontIndex].spaceWidth;
					} else if (tokenWidth > wrapWidth) {
						if (joinToken) {
							lineBuffer = lineBuffer + token;
						} else {
							cursorIdx = tokenStart;
						}

						joinToken = !joinToken;
						newLine = true;
					} else {
						cursorIdx = tokenStart;
						newLine = true;
					}
				}

				// Lines ended by an escape are measured with countLines; other lines count as one.
				totalHeight += (lineBreak ? countLines(lineBuffer, 0) : 1) * (fonts[fontIndex].cellHeight() + leadExtra);
				newLine = false;
			} // close main loop

			return totalHeight;
		} catch (Exception ex) {
			return totalHeight;
		}
	}

	public final int drawText(Graphics g, String text, int x, int y, int anchor) {
		return drawTextAligned(g, text, x, y, anchor, -1);
	}

	/**
	 * Draws one run of text from the anchor-adjusted x and returns how many lines it started, one
	 * plus each escape. Drawing stops at the first glyph whose right edge would pass
	 * Game.screenWidth, returning the count so far; glyphs wholly left of 0 are skipped but still
	 * advance x.
	 */
	public final int drawTextAligned(Graphics g, String text, int x, int y, int anchor, int edgeFlag) {
		int baseX = x;
		int cursorY = y;
		// alignOffset scans up to the first escape and flips the shared font on each caret it
		// meets, before the loop below flips it again.
		int startX = alignOffset(text, anchor, baseX, edgeFlag);
		int offsetY = cursorY;
		int lineIndex = 1;
		if (fonts[fontIndex].usesSystemFont()) {
			g.setFont(fonts[fontIndex].font);
		}

		for (int i = 0; i < text.length(); ++i) {
			final char c = text.charAt(i);
			final int textLen = text.length();

			if (c == '^') {
				if (fontIndex == 1) {
					selectFont(0);
				} else {
					selectFont(1);
				}
			} else if (c == '\\' && i + 1 < textLen && text.charAt(i + 1) == 'n') {
				// Moves y down by lineHeight, jumps past backslash and n, re-aligns the remaining
				// text, then steps back one for the loop increment: for a, b, backslash, n, c, d
				// at i 2, i becomes 4, the substring is cd, and the next pass reads c at 4.
				offsetY += fonts[fontIndex].lineHeight();
				i += 2;
				startX = alignOffset(text.substring(i), anchor, baseX, edgeFlag);
				--i;
				++lineIndex;
			} else if (c == ' ') {
				startX += fonts[fontIndex].spaceWidth;
			} else if (fonts[fontIndex].usesSystemFont()) {
				final int charWidth;
				if ((charWidth = fonts[fontIndex].charWidth(c)) != 0 && charWidth + startX > 0) {
					if (charWidth + startX > Game.screenWidth) { // done
						return lineIndex;
					}

					// edgeFlag 1 adds the font's vertical offset, which depends on whether this is
					// the first character of the text.
					final int advOffset = (edgeFlag == 1) ? fonts[fontIndex].verticalOffset(i == 0) : 0;
					// black outline around the glyph, then the glyph itself
					g.setColor(0x000000);
					g.drawString("" + c, startX - 1, offsetY + advOffset, 0);
					g.drawString("" + c, startX + 1, offsetY + advOffset, 0);
					g.drawString("" + c, startX, offsetY + advOffset + 1, 0);
					g.drawString("" + c, startX, offsetY + advOffset - 1, 0);
					// The glyph is drawn in outlineColor over the four black copies, and the
					// colour is set back to black afterwards.
					g.setColor(fonts[fontIndex].outlineColor);
					g.drawString("" + c, startX, offsetY + advOffset, 0);
					g.setColor(0x000000);
				}

				// A zero-width character still advances by spaceWidth; edgeFlag 0 then adds
				// trailingGap, any other value adds spacing.
				startX = (charWidth != 0) ? (startX + fonts[fontIndex].charWidth(c)) : (startX + fonts[fontIndex].spaceWidth);
				if (edgeFlag == 0) {
					startX += fonts[fontIndex].trailingGap;
				} else {
					startX += fonts[fontIndex].spacing;
				}
			} else {
				final int[] glyphRegion;
				if ((glyphRegion = fonts[fontIndex].charRegion(c)) != null) {
					final int outlineOffset = (edgeFlag == 1) ? fonts[fontIndex].verticalOffset(i == 0) : 0;

					// Copies the glyph's cell from the font image at the region's x and y,
					// charWidth wide and cellHeight tall.
					if (fonts[fontIndex].charWidth(c) + startX > 0) {
						if (fonts[fontIndex].charWidth(c) + startX > Game.screenWidth) { // done
							return lineIndex;
						}

						//from image
						g.drawRegion(fonts[fontIndex].image, glyphRegion[0], glyphRegion[1], fonts[fontIndex].charWidth(c), fonts[fontIndex].cellHeight(), Sprite.TRANS_NONE, startX, offsetY + outlineOffset, 0);
					}
				}

				// Characters missing from the map draw nothing but advance by spaceWidth; edgeFlag
				// 0 then adds advanceFor for the first-character case, any other value adds
				// spacing.
				startX = (glyphRegion != null) ? (startX + fonts[fontIndex].charWidth(c)) : (startX + fonts[fontIndex].spaceWidth);
				if (edgeFlag == 0) {
					startX += fonts[fontIndex].advanceFor(i == 0);
				} else {
					startX += fonts[fontIndex].spacing;
				}
			}
		}

		return lineIndex;
	}

	/**
	 * Counts lines by escapes, returning early at the first mapped glyph whose right edge would
	 * pass Game.screenWidth; anchor only sets where x restarts after an escape.
	 */
	private int countLines(String text, int anchor) {
		int lines = 1;
		int cursorX = 0;
		int startX;

		for (int i = 0; i < text.length(); ++i) {
			final char c;
			if ((c = text.charAt(i)) == '^') {
				if (fontIndex == 1) {
					selectFont(0);
				} else {
					selectFont(1);
				}
			} else if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
				cursorX = alignOffset(text.substring(i += 2), anchor, 0, -1);
				++lines;
				--i;
			} else if (c == ' ') {
				cursorX += fonts[fontIndex].spaceWidth;
			} else {
				final int[] glyphRegion;
				// Unmapped characters and glyphs ending at or left of 0 just advance.
				if ((glyphRegion = fonts[fontIndex].charRegion(c)) == null || fonts[fontIndex].charWidth(c) + cursorX <= 0 || fonts[fontIndex].charWidth(c) + cursorX <= Game.screenWidth) {
					startX = (glyphRegion != null) ? (cursorX + fonts[fontIndex].charWidth(c)) : (cursorX + fonts[fontIndex].spaceWidth);
					cursorX = startX + fonts[fontIndex].spacing;
				} else { //done
					return lines;
				}
			}
		}

		return lines;
	}

	/**
	 * Returns the start x for the text up to its first escape: x for anchor 0, x minus half the
	 * width for 1, x minus the full width for 2; other anchors measure but return x unchanged.
	 * Anchor 1, x 120 and width 60 give 90.
	 */
	private int alignOffset(String text, int anchor, int x, int edgeFlag) {
		int offset = x;
		int textWidth;
		if (anchor != 0) {
			textWidth = 0;
			int lineEnded = 0;

			for (int i = 0; i < text.length() && lineEnded == 0; ++i) {
				final char c = text.charAt(i);
				final int textLen = text.length();
				// A space is left out only when it is the very last character of text.
				if (i != textLen - 1 || c != ' ') {
					if (c == '^') {
						if (fontIndex == 1) {
							selectFont(0);
						} else {
							selectFont(1);
						}
					} else if (c != '\\' || i + 1 >= textLen || text.charAt(i + 1) != 'n') {
						// A space adds its glyph width plus spaceWidth; other characters add
						// width, spacing and, for edgeFlag 0, advanceFor.
						textWidth += fonts[fontIndex].charWidth(c);
						if (c == ' ') {
							textWidth += fonts[fontIndex].spaceWidth;
						} else {
							textWidth += fonts[fontIndex].spacing;
							if (edgeFlag == 0) {
								textWidth += fonts[fontIndex].advanceFor(i == 0);
							}
						}
					} else {
						lineEnded = 1;
					}
				}
			}

			if (anchor == 1) {
				// Integer division rounds down, so width 61 moves x back by 30.
				offset -= textWidth / 2;
			} else if (anchor == 2) {
				offset -= textWidth;
			}
		}

		return offset;
	}

	public static int getLineHeight() {
		return fonts[fontIndex].cellHeight();
	}

	public static int getHalfLineHeight() {
		// The shift halves and rounds down: 13 gives 6.
		return fonts[fontIndex].cellHeight() >> 1;
	}

	/**
	 * lineHeight is the step drawTextAligned takes between escaped lines; wrapping steps by
	 * cellHeight instead.
	 */
	public static int getLeading() {
		return fonts[fontIndex].lineHeight();
	}

	/**
	 * Width up to the first escape: each non-space adds charWidth plus spacing, a space only its
	 * charWidth. Carets flip the shared font as they are read.
	 */
	public final int measureWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); ++i) {
			if (text.charAt(i) == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
				return width;
			}

			if (text.charAt(i) == '^') {
				if (fontIndex == 1) {
					selectFont(0);
				} else {
					selectFont(1);
				}
			} else {
				width += fonts[fontIndex].charWidth(text.charAt(i));
				if (text.charAt(i) != ' ') {
					width += fonts[fontIndex].spacing;
				}
			}
		}

		return width;
	}

	/**
	 * Blinks text: draws while under 600 units have passed since lastTime, draws nothing from 600
	 * to 900, and past 900 restarts the period without drawing that frame. With lastTime 1000,
	 * time 1500 draws, 1700 hides, and 1950 sets lastTime to 1950.
	 */
	public final void drawThrottled(Graphics g, String text, int x, int y, int anchor, int wrapWidth, int leadExtra) {
		if (Game.currentTime - lastTime < 600L) {
			drawWrapped(g, text, x, y, anchor, wrapWidth, leadExtra);
		} else if (Game.currentTime - lastTime > 900L) {
			lastTime = Game.currentTime;
		}
	}
}
