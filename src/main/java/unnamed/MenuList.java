/*
 * Holds one menu. setMenuType chooses numeric item ids for a menu type, turns each id into text
 * from Game.textResources, and resets the selection. Measure calls set totalHeight. The paint
 * calls draw either alternating row images with a thumb or a plain column of text. Both keep a
 * window of visibleCount rows that starts at scrollOffset. moveSelection moves selectedIndex with
 * wrap-around and keeps that window following it. The scroll arrows use one static image, which
 * reset drops and setMenuType loads again.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuList {

	/**
	 * Static, so every menu shares it; it is loaded only when null.
	 */
	public static Image arrowImage;

	public int totalHeight;

	public int menuType;

	public int[] itemIds;

	public int visibleCount;

	public String[] itemLabels;

	public int[] itemHeights;

	public int selectedIndex;

	public int scrollOffset;

	public MenuList() {
		loadArrowImage();
	}

	private static void loadArrowImage() {
		try {
			if (arrowImage == null) {
				arrowImage = Image.createImage("/menuArrows_up.png");
			}
		} catch (IOException iOException) {
			iOException.printStackTrace();
		}
	}

	/**
	 * Returns the ids for a menu type and sets visibleCount. A cap of 0 shows every item, and a
	 * cap smaller than the list limits the window: type 1 has 5 ids and shows 3. For type 0, each
	 * languageOrder entry n from 0 to 7 becomes id n+1.
	 */
	private int[] buildItemIds(int input) {
		int[] ids = null;
		int length = 0;
		switch (input) {
			case 2 :
				ids = new int[]{20, 21, 22};
				length = 3;
				break;
			case 3 :
				// Gives three ids with more than one language and two otherwise. With two ids the
				// cap of 3 is not smaller, so both show.
				ids = Game.languageOrder.length > 1 
				        ? new int[]{25, 27, 30} : new int[]{25, 26};
				length = 3;
				break;
			case 0 :
				ids = new int[Game.languageOrder.length];
				for (int i = 0; i < Game.languageOrder.length; i++) {
					switch (Game.languageOrder[i]) {
						case 0 :
							ids[i] = 1;
							break;
						case 1 :
							ids[i] = 2;
							break;
						case 2 :
							ids[i] = 3;
							break;
						case 3 :
							ids[i] = 4;
							break;
						case 4 :
							ids[i] = 5;
							break;
						case 5 :
							ids[i] = 6;
							break;
						case 6 :
							ids[i] = 7;
							break;
						case 7 :
							ids[i] = 8;
					}
				}
				length = 3;
				break;
			case 1 :
				ids = new int[]{10, 11, 12, 13, 14};
				length = 3;
				break;
			case 4 :
				ids = new int[]{31, 32, 33};
				length = 3;
				break;
			case 5 :
				ids = new int[]{36, 37, 38, 25, 39};
				length = 0;
		}
		if (length == 0) {
			visibleCount = ids.length;
		} else if (length < ids.length && length > 0) {
			visibleCount = length;
		} else {
			visibleCount = ids.length;
		}
		return ids;
	}

	private static String labelForId(int id) {
		String label = null;
		switch (id) {
			case 21 :
				return Game.textResources
				        .getLine(Game.levelOneUnlocked ? 20 : 22);
			case 22 :
				return Game.textResources
				        .getLine(Game.levelTwoUnlocked ? 21 : 22);
			case 1 :
				return Game.textResources.getLine(0);
			case 2 :
				return Game.textResources.getLine(1);
			case 3 :
				return Game.textResources.getLine(2);
			case 4 :
				return Game.textResources.getLine(3);
			case 5 :
				return Game.textResources.getLine(4);
			case 6 :
				return Game.textResources.getLine(5);
			case 7 :
				return Game.textResources.getLine(6);
			case 8 :
				return Game.textResources.getLine(7);
			case 19 :
			default :
				break;
			case 10 :
				return Game.textResources.getLine(15);
			case 11 :
				return Game.textResources.getLine(16);
			case 12 :
				return Game.textResources.getLine(17);
			case 13 :
				return Game.textResources.getLine(18);
			case 14 :
				return Game.textResources.getLine(13);
			case 20 :
				return Game.textResources.getLine(19);
			case 25 :
				String s = Game.textResources.getLine(23);
				label = Game.soundEnabled ? s + ": "
				        + Game.textResources.getLine(10) 
						: s + ": " + Game.textResources.getLine(11);
				return label;
			case 26 :
				s = Game.textResources.getLine(24);
				label = Game.vibrationEnabled ? s + ": "
				        + Game.textResources.getLine(10) 
				                : s + ": " + Game.textResources.getLine(11);
				return label;
			case 27 :
				return Game.textResources.getLine(29);
			case 30 :
				return Game.textResources.getLine(25);
			case 31 :
				return Game.textResources.getLine(26);
			case 32 :
				return Game.textResources.getLine(27);
			case 33 :
				return Game.textResources.getLine(28);
			case 36 :
				return Game.textResources.getLine(42);
			case 37 :
				return Game.textResources.getLine(43);
			case 38 :
				return Game.textResources.getLine(45);
			case 39 :
				return Game.textResources.getLine(44);
		}
		return "MENU ITEM INDEFINIDO";
	}

	/**
	 * Reads the text again for the current ids, so the flag-dependent labels follow the current
	 * flags; selection and scroll are kept.
	 */
	public final void rebuildLabels() {
		itemLabels = new String[itemIds.length];
		for (int i = 0; i < itemIds.length; i++) {
			itemLabels[i] = labelForId(itemIds[i]);
		}
	}

	/**
	 * Loads the arrow again because reset may have cleared it. Selection must be zeroed before the
	 * new ids, which can be fewer.
	 */
	public final void setMenuType(int type) {
		loadArrowImage();
		menuType = type;
		scrollOffset = (selectedIndex = 0);
		itemIds = buildItemIds(menuType);
		itemLabels = new String[itemIds.length];
		for (int i = 0; i < itemIds.length; i++) {
			itemLabels[i] = labelForId(itemIds[i]);
		}
		totalHeight = 0;
	}

	/**
	 * Type -1 draws nothing and returns baseY. The first pass draws the row images, passes flag 2
	 * on odd rows, and overlays selectedRowImage on the selected row. The thumb goes at x 0 when
	 * that row is odd and at the right edge otherwise. The return value is the selected row's
	 * centre y, or 0 when it is outside the window.
	 */
	public final int paintVertical(Graphics g, Image selectedRowImage, Image rowImage,
	        Image thumbImage, int baseY, int marginX, int rowHeight,
	        int highlightTextColor, int selectedFontId, int normalFontId) {
		int textX;
		int thumbY = 0;
		boolean isRightSide = false;
		if (menuType == -1) {
			return baseY;
		}
		Game.updateWobble();
		int currentY = baseY;
		for (int row = 0; row < visibleCount;) {
			textX = row % 2 > 0 ? Game.centerX
			        + (marginX >> 1) - selectedRowImage.getWidth()
					: Game.centerX - (marginX >> 1);
			Game.drawImage(g, rowImage, textX, currentY, row % 2 > 0 ? 2 : 0, 0);
			if (row + scrollOffset == selectedIndex) {
				isRightSide = row % 2 > 0;
				TextRenderer.selectFont(selectedFontId);
				thumbY = currentY + (selectedRowImage.getHeight() >> 1);
				Game.drawImage(g, selectedRowImage, textX, currentY, row % 2 > 0
				        ? 2 : 0, 0);
			}
			currentY += rowHeight;
			row++;
		}
		Game.drawImage(g, thumbImage, isRightSide 
		        ? 0 : Game.screenWidth - thumbImage.getWidth(), thumbY
		        - (thumbImage.getHeight() >> 1), isRightSide ? 2 : 0, 0);
		currentY = baseY + (selectedRowImage.getHeight() >> 1);
		for (int row = 0; row < visibleCount;) {
			// The 25-pixel inset on each side matches the 50 taken from the wrap width, and each
			// label is centred on its row.
			textX = row % 2 > 0 ? Game.centerX + (marginX >> 1) - 25
			        : Game.centerX - (marginX >> 1) + 25;
			boolean isFocused = false;
			TextRenderer.selectFont(normalFontId);
			if (row + scrollOffset == selectedIndex) {
				isFocused = true;
				TextRenderer.selectFont(selectedFontId);
			}
			int contentHeight = Game.textRenderer.measureWrapped(
					itemLabels[row + scrollOffset],
			        selectedRowImage.getWidth() - 50, 0);
			Game.textRenderer.drawWrappedLimited(g,
			        itemLabels[row + scrollOffset], textX, currentY
			                - (contentHeight >> 1), row % 2 > 0 ? 2 : 0,
			        selectedRowImage.getWidth() - 50, 0, isFocused 
					        ? highlightTextColor : -1);
			currentY += rowHeight;
			row++;
		}
		int scrollIndicatorY = (currentY - (rowHeight >> 1));
		// the scroll indicators use the shared arrow image
		if (visibleCount < itemIds.length && scrollOffset > 0
				&& MenuList.arrowImage != null) {
			// Shown while rows are hidden above. It moves against wobbleOffset, while the lower
			// arrow moves with it.
			Game.drawImage(g, MenuList.arrowImage, Game.centerX 
			        - (MenuList.arrowImage.getWidth() >> 1), baseY 
			        - MenuList.arrowImage.getHeight() - Game.wobbleOffset, 0);
		}
		if (visibleCount < itemIds.length
		        && scrollOffset + visibleCount < itemIds.length
				&& MenuList.arrowImage != null) {
			Game.drawImage(g, MenuList.arrowImage, Game.centerX 
					- (MenuList.arrowImage.getWidth() >> 1),
			        scrollIndicatorY + 10 + Game.wobbleOffset, 3, 0);
		}
		return thumbY;
	}

	/**
	 * totalHeight is the item heights plus the gaps between them. Three items of 20 with gap 4
	 * give 68.
	 */
	public final void measureVertical(int gap, int selectedFontId,
	        int normalFontId) {
		int height = 0;
		if (menuType == -1) {
			return;
		}
		// itemHeights holds line counts: wrapped pixel height divided by the current font's line
		// height.
		itemHeights = new int[itemIds.length];
		for (int row = 0; row < itemIds.length; row++) {
			TextRenderer.selectFont(normalFontId);
			if (row == selectedIndex) {
				TextRenderer.selectFont(selectedFontId);
			}
			itemHeights[row] = Game.textRenderer.measureWrapped(
					itemLabels[row], Game.screenWidth, 0)
			        / TextRenderer.getLineHeight();
		}
		// Only the visible window counts toward totalHeight, and the selected row is measured in
		// its own font.
		for (int i = 0; i < visibleCount; i++) {
			TextRenderer.selectFont(normalFontId);
			if (i + scrollOffset == selectedIndex) {
				TextRenderer.selectFont(selectedFontId);
			}
			height += Game.textRenderer.measureWrapped(
					itemLabels[i + scrollOffset], Game.screenWidth, 0) 
			        + gap;
		}
		totalHeight = height - gap;
	}

	/**
	 * gap is added after each item. The return value is the top y of the selected row, or 0.
	 */
	public final int paintHorizontal(Graphics g, int x, int baseY,
	        int alignment, int gap, int reverseHighlightColor,
	        int selectedFontId, int normalFontId) {
		if (menuType == -1) {
			return baseY;
		}
		int result = 0;
		boolean isFocused = false;
		Game.updateWobble();
		int currentY = baseY;
		for (int row = 0; row < visibleCount; row++) {
			isFocused = false;
			TextRenderer.selectFont(normalFontId);
			if (row + this.scrollOffset == selectedIndex) {
				isFocused = true;
				TextRenderer.selectFont(selectedFontId);
				result = currentY;
			}
			// The y returned by drawWrappedLimited is taken as the next row's top, so rows stack
			// one under another with gap between.
			currentY = Game.textRenderer.drawWrappedLimited(g,
			        itemLabels[row + this.scrollOffset], x, currentY, alignment,
			        Game.screenWidth, 0, isFocused 
			                ? reverseHighlightColor : -1) + gap;
		}
		// Removes the last gap so the down arrow sits 5 pixels under the last label.
		currentY -= gap;
		if (visibleCount < itemIds.length && this.scrollOffset > 0
				&& arrowImage != null) {
			Game.drawImage(g, arrowImage, x - (arrowImage.getWidth() >> 1),
			        baseY - arrowImage.getHeight() - 5 - Game.wobbleOffset, 0);
		}
		if (visibleCount < itemIds.length
		        && this.scrollOffset + visibleCount < itemIds.length
				&& arrowImage != null) {
			Game.drawImage(g, arrowImage, x - (arrowImage.getWidth() >> 1),
			        currentY + 5 + Game.wobbleOffset, 3, 0);
		}
		return result;
	}

	/**
	 * Same sum as the window pass of measureVertical, but itemHeights is not rebuilt.
	 */
	public final void measureHorizontal(int gap,
	        int selectedFontId, int normalFontId) {
		int height = 0;
		if (menuType == -1) {
			return;
		}
		for (int j = 0; j < visibleCount; j++) {
			TextRenderer.selectFont(normalFontId);
			if (j + scrollOffset == selectedIndex) {
				TextRenderer.selectFont(selectedFontId);
			}
			height += Game.textRenderer.measureWrapped(
					itemLabels[j + scrollOffset], Game.screenWidth, 0)
			        + gap;
		}
		totalHeight = height - gap;
	}

	/**
	 * Input 0 moves up, 1 moves down, and other values do nothing. Moving up from the window's top
	 * row scrolls it first. Wrapping from index 0 shows the last window: 5 items with 3 visible
	 * gives scrollOffset 2. Wrapping past the end goes back to 0 with scrollOffset 0.
	 */
	public final void moveSelection(int input) {
		boolean isScrollable = visibleCount < itemIds.length;
		if (input == 0) {
			if (isScrollable && scrollOffset > 0
					&& selectedIndex == scrollOffset) {
				scrollOffset--;
			}
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = itemIds.length - 1;
				if (isScrollable) {
					scrollOffset = itemIds.length - visibleCount;
				} else {
					scrollOffset = 0;
				}
			}
		} else if (input == 1) {
			selectedIndex++;
			if (isScrollable && selectedIndex >= scrollOffset + visibleCount
			        && scrollOffset + visibleCount < itemIds.length) {
				scrollOffset++;
			}
			if (selectedIndex >= itemIds.length) {
				selectedIndex = 0;
				scrollOffset = selectedIndex;
			}
		}
	}

	/**
	 * Drops the shared arrow and the labels; call setMenuType before painting again.
	 */
	public final void reset() {
		scrollOffset = (selectedIndex = 0);
		arrowImage = null;
		itemLabels = null;
	}
}
