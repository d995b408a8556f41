/*
 * Shows wrapped text inside a rectangle that scrolls up or down in steps of 5. paint draws the
 * buffer through TextRenderer.drawWrapped starting at scrollY and stores the returned bottom in
 * textBottom. scroll and the arrow indicator read textBottom to tell whether more text lies below,
 * so paint has to run before scroll can move the text down.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScrollText {

    public boolean hasBorder;
    public int x, y;
    public int width;
    public int height;
    private int visibleLines;
    public StringBuffer text;
    public int scrollY;
    public int textX;
    public int textBottom;
    public int margin;
    public int align;
    public TextRenderer font;
    public int borderColor = 0x000000;
    public int dividerColor = 0xE4EBEC;
    //iconos
    public Image arrowImage;
    public int padding = 2;
    private int scrollOffset;
    public boolean showDivider;
    private boolean filled = false;
    private int fillColor;

    public ScrollText(TextRenderer f, int x, int y, int width, int height, int margin, int align, boolean border, boolean divider) {
        font = f;
        text = new StringBuffer("");
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.margin = margin;
        hasBorder = border;
        this.align = align;
        showDivider = divider;
        scrollY = textBottom = this.y + this.margin;
        textX = this.x + this.margin;
        // align picks the anchor x. 0 keeps the left margin, 1 uses the centre, and 2 sits two
        // margins in from the right edge.
        if (this.align == 1) {
            textX = this.x + (width >> 1);
        } else if (this.align == 2) {
            textX = this.x + width - (margin * 2);
        }

        try {
            arrowImage = Image.createImage("/panelArrow_up.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        scrollOffset = 0;
        updateVisibleLines();
    }

    private void updateVisibleLines() {
        visibleLines = 0;
        while (true) {
            // Finds the smallest count whose total line height reaches height; height 40 with line
            // height 12 gives 4. Lines scrolled past the top are then added.
            if ((visibleLines * TextRenderer.getLineHeight()) < height) {
                visibleLines++;
            } else {
                break;
            }
        }

        visibleLines += scrollOffset;
    }

    public final void setPosition(int x, int y) {
        // textX moves by the same amount as x, so the alignment holds. The text returns to the
        // top, but scrollOffset is kept.
        textX += x - this.x;
        this.x = x;
        this.y = y;
        scrollY = this.y + this.margin;
    }

    public final void clear() {
        text.delete(0, text.length());
        scrollY = y + margin;
        scrollOffset = 0;
    }

    public final void append(String s, boolean newLine) {
        if (newLine) {
            s = ("\\n" + s);
        }
        text.append(s);
        System.gc();
    }

    public final void paint(Graphics g) {
        if (filled) {
            g.setColor(fillColor);
            g.fillRect(x, y, width, height);
        }
        if (hasBorder) {
            g.setColor(borderColor);
            g.drawRect(x, y, width, height);
        }
        // The clip keeps text inside the border. It is then reset to the whole screen, not to the
        // caller's clip.
        g.setClip(x + 1, y + 1, width - 2, height - 2);
        textBottom = font.drawWrapped(g, text.toString(), textX, scrollY, align, width - (margin * 2), 0);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

        // The indicator, and with it the divider, is drawn only when text runs below the box or
        // has been scrolled above its top.
        if ((textBottom > (y + height)) || scrollY < y + margin) {
            if (arrowImage == null) {
                return;
            }

            // The indicator box is centred on the right edge, spans the middle half of the height,
            // and is widened by padding on each side.
            final int iconX = x + width - ((arrowImage.getWidth() + (padding << 1)) >> 1);

            g.setColor(0x6C7B8B);
            g.fillRect(iconX, y + (height >> 2) - padding, arrowImage.getWidth() + (padding << 1), (height >> 1) + (padding << 1));
            g.setColor(0xC0C0C0);
            g.fillRect(iconX + 2, y + (height >> 2) - padding + 2, arrowImage.getWidth() + (padding << 1) - 4, (height >> 1) + (padding << 1) - 4);
            g.setColor(0x000000);
            g.drawRect(iconX, y + (height >> 2) - padding, arrowImage.getWidth() + (padding << 1), (height >> 1) + (padding << 1));

            if (textBottom > (y + height)) {
                drawDownArrow(g);

            }
            if (scrollY < y + margin) {
                drawUpArrow(g);

            }

            if (showDivider) {
                g.setColor(dividerColor);
                g.drawLine(x + 10, y + height - 1, x + width - 20, y + height - 1);
            }
        }
    }

    public final void scroll(int direction) {
        if (direction == 0) {
            if (textBottom > (y + height)) {
                // Each step moves the text up by 5. scrollOffset then counts the whole lines that
                // have passed more than one line height above the top.
                scrollY -= 5;
                while (((scrollY + (scrollOffset * TextRenderer.getLineHeight())) < ((y - TextRenderer.getLineHeight())))) {
                    scrollOffset++;
                }
            }
        } else if (direction == 1) {
            if (scrollY < y + margin) {
                // Scrolling back runs only while scrollY is above the top margin.
                scrollY += 5;
                while (((scrollY + (scrollOffset * TextRenderer.getLineHeight())) > y)) {
                    scrollOffset--;
                }
            }
        }
        updateVisibleLines();
    }

    private void drawUpArrow(Graphics g) {
        final int iconX = x + width - ((arrowImage.getWidth() + (padding << 1)) >> 1);
        Game.drawImage(g, arrowImage, iconX + 2, (y + (height >> 2)), 0);

    }

    private void drawDownArrow(Graphics g) {
        final int iconX = x + width - ((arrowImage.getWidth() + (padding << 1)) >> 1);
        // The up-arrow image is rotated 180 degrees and aligned to the lower end of the indicator
        // box.
        Game.drawImage(g, arrowImage, iconX + 2, (y + (height >> 1) + (height >> 2) - arrowImage.getHeight()), Sprite.TRANS_ROT180, 0);
    }

    public final void release() {
        arrowImage = null;
        text = null;
        System.gc();
    }
}
