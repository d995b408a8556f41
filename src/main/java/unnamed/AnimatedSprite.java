/*
 * Runs looping frame animations from sprite data held in a static pool, one slot per id, shared by
 * every instance with that id. setSequence picks a span of frames, tick advances it as
 * Game.currentTime moves on, and paint draws the current frame's parts from the sheet, shifted by
 * xOffset and yOffset. setSequence must run before tick or paint so that frameCount and frameIndex
 * match a sequence.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class AnimatedSprite {

    private int sequence;
    public int frame;
    private int frameCount;
    private long lastFrameTime;
    private int frameIndex;

    public static SpriteData[] pool = null;

    private int spriteIndex;

    public int xOffset;
    public int yOffset;

    public AnimatedSprite(int id, String sheetPath, String animationPath, int x, int y, int poolSize) {
        // The first instance sizes the pool to the larger of poolSize and id + 1. A later id past
        // the end grows the pool to exactly id + 1 and keeps the old slots.
        if (pool == null) {
            pool = new SpriteData[Math.max(poolSize, id + 1)];
        } else {
            if (id >= pool.length) {
                System.out.println("id de pool mayor al permitido.. se expande el pool de datos.. evitarlo por favor");
                // expansion de pool
                SpriteData[] nuevoPool = new SpriteData[id + 1];
                for (int i = 0; i < pool.length; i++) {
                    nuevoPool[i] = pool[i];
                }
                pool = nuevoPool;
            }
        }

        try {
            spriteIndex = id;

            // Data is loaded only when the slot is empty. A later sprite with the same id reuses
            // it and ignores its own paths.
            if (pool[spriteIndex] == null) {
                pool[spriteIndex] = SpriteLoader.load(sheetPath, animationPath);
            }
        } catch (Exception e) {
            System.out.println("error al tratar de crear data de sprites");
            e.printStackTrace();
        }
        xOffset = x;
        yOffset = y;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
        // sequences holds two entries per sequence: the first and the last frame position. For
        // sequence 2, pos is 4, and entries 10 and 13 give a frameCount of 4.
        final int pos = (this.sequence << 1);
        this.frameCount = pool[spriteIndex].sequences[pos + 1] - pool[spriteIndex].sequences[pos] + 1;
        setFrame(0);
    }

    public final void setFrame(int frame) {
        this.frame = frame;
        this.lastFrameTime = Game.currentTime;
        // frameTable rows are four entries wide. Entry 0 of a row is the frame's index into
        // frameRanges, and entry 1, which tick reads, is how long the frame lasts.
        final int pos = pool[spriteIndex].sequences[(this.sequence << 1)] + frame;
        this.frameIndex = pool[spriteIndex].frameTable[(pos << 2)];
    }

    public final void tick() {
        final int pos = pool[spriteIndex].sequences[(this.sequence << 1)] + frame;
        // Elapsed time is counted in whole steps of 100. A duration of 3 keeps the frame until at
        // least 300 has passed since the last change.
        if (((Game.currentTime - this.lastFrameTime) / 100L) < pool[spriteIndex].frameTable[(pos << 2) + 1]) {
            return;
        }
        this.lastFrameTime = Game.currentTime;
        if (this.frame >= this.frameCount - 1) {
            setFrame(0);
        } else {
            setFrame(this.frame + 1);
        }
    }

    public final void paint(Graphics g) {
        if (pool[spriteIndex].sheet == null) {
            System.out.println("no hay imagenes cargadas para esta sprite");
            return;
        }
        // frameRanges gives each frame a start and end position in parts. Each part takes four
        // entries: region, x, y and flags.
        int start = pool[spriteIndex].frameRanges[frameIndex << 1];
        final short end = pool[spriteIndex].frameRanges[(frameIndex << 1) + 1];
        while (start < end) {
            final short region = pool[spriteIndex].parts[start++];
            final short x = pool[spriteIndex].parts[start++];
            final short y = pool[spriteIndex].parts[start++];
            final byte flags = (byte) pool[spriteIndex].parts[start++];
            paintPart(g, x, y, region, flags);
        }
    }

    private void paintPart(Graphics g, int x, int y, int region, byte flags) {
        // Bit 0 of flags hides the part. Bits 1 and 2 give the turn: 1 mirrors, 2 rotates 180
        // degrees, and 0 or 3 draw the part unchanged.
        if ((flags & 0x01) == 0) {
            flags = (byte) (flags & 0x07);
            final byte rot = (byte) (flags >> 1);
            drawPart(g, x, y, region, rot);
        }
    }

    private void drawPart(Graphics g, int x, int y, int region, byte rot) {
        // regions stores x, y, width and height on the sheet, four entries per region.
        int rectIndex = region * 4;
        short rx = pool[spriteIndex].regions[rectIndex++];
        short ry = pool[spriteIndex].regions[rectIndex++];
        short rw = pool[spriteIndex].regions[rectIndex++];
        short rh = pool[spriteIndex].regions[rectIndex];
        byte imgRot = Sprite.TRANS_NONE;
        x += xOffset;
        y += yOffset;
        if (rot == 1) {
            imgRot = Sprite.TRANS_MIRROR;
        } else if (rot == 2) {
            imgRot = Sprite.TRANS_ROT180;
        }

        g.drawRegion(pool[spriteIndex].sheet, rx, ry, rw, rh, imgRot, x, y, 0);
    }

    public final void updateData() {
        pool[spriteIndex].loadSheet();
    }

    public final void unload() {
        // Clears the shared slot, so every sprite with this id loses its data until a new instance
        // with the same id loads it again.
        pool[spriteIndex] = null;
    }

}
