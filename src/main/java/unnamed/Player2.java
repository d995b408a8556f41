/*
 * Moves a sprite around a grid. move changes the target position at once, and moveTowardTarget
 * slides the drawn sprite toward it. facing is a direction bitmask of 1, 2, 4 and 8. For a short
 * time it can hold two bits, which shows a diagonal turning frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Player2 {

	private AnimatedSprite sprite;

	private int posX;

	private int posY;

	/**
	 * All bits are set, so the constructor's AND leaves exactly the given direction.
	 */
	private int facing = 255;

	private int nextFacing = 255;

	private int turnDelay = 50;

	private long lastTurnTime;

	public Player2(int x, int y, int direction) {
		posX = x;
		posY = y;
		sprite = new AnimatedSprite(0, GameAssetTables.spriteSheetPaths[0],
		        GameAssetTables.animationFilePaths[0], posX, posY, 
				GameAssetTables.spriteSheetPaths.length);
		facing &= direction;
		nextFacing &= direction;
		sprite.setSequence(directionToFrame(direction));
	}

	public final void load() {
		sprite.updateData();
	}

	public final void draw(Graphics g) {
		sprite.paint(g);
		// A combined facing set by move stays on screen until turnDelay ms have passed since
		// lastTurnTime. Then it settles to the single nextFacing bit.
		if (nextFacing != facing && Game.currentTime
		        - lastTurnTime > turnDelay) {
			facing = nextFacing;
			sprite.setSequence(directionToFrame(facing));
		}
	}

	/**
	 * Single bits give sequences 0, 2, 4 and 6. The adjacent pairs 3, 6, 12 and 9 give the odd
	 * sequences between them, and any other value gives 0.
	 */
	private static int directionToFrame(int direction) {
		switch (direction) {
			case 1 :
				return 0;
			case 3 :
				return 1;
			case 2 :
				return 2;
			case 6 :
				return 3;
			case 4 :
				return 4;
			case 12 :
				return 5;
			case 8 :
				return 6;
			case 9 :
				return 7;
			default :
				return 0;
		}
	}

	public final boolean isMoving() {
		// True while the drawn sprite still lags behind the logical position that move sets.
		return posX != sprite.xOffset || posY != sprite.yOffset;
	}

	/**
	 * Directions 0 to 3 move up, down, left and right. Turning straight back replaces facing with
	 * the new bit. Any other turn ORs the bit in and starts the timer: facing 1 then up gives 3,
	 * and draw later settles it on 2.
	 */
	public final void move(int direction, int distance) {
		if (direction == 0) {
			posY -= distance;
			if ((facing & 8) > 0) {
				facing = 2;
			} else {
				facing |= 2;
				lastTurnTime = Game.currentTime;
			}
			nextFacing = 2;
		} else if (direction == 1) {
			posY += distance;
			if ((facing & 2) > 0) {
				facing = 8;
			} else {
				facing |= 8;
				lastTurnTime = Game.currentTime;
			}
			nextFacing = 8;
		} else if (direction == 2) {
			posX -= distance;
			if ((facing & 1) > 0) {
				facing = 4;
			} else {
				facing |= 4;
				lastTurnTime = Game.currentTime;
			}
			nextFacing = 4;
		} else if (direction == 3) {
			posX += distance;
			if ((facing & 4) > 0) {
				facing = 1;
			} else {
				facing |= 1;
				lastTurnTime = Game.currentTime;
			}
			nextFacing = 1;
		}
		sprite.setSequence(directionToFrame(facing));
	}

	/**
	 * Moves each axis by up to 4 pixels and clamps, so the sprite never overshoots the target.
	 */
	public final void moveTowardTarget() {
		if (posX > sprite.xOffset) {
			sprite.xOffset += 4;
			if (posX < sprite.xOffset) {
				sprite.xOffset = posX;
			}
		} else if (posX < sprite.xOffset) {
			sprite.xOffset -= 4;
			if (posX > sprite.xOffset) {
				sprite.xOffset = posX;
			}
		}
		if (posY > sprite.yOffset) {
			sprite.yOffset += 4;
			if (posY < sprite.yOffset) {
				sprite.yOffset = posY;
			}
		} else if (posY < sprite.yOffset) {
			sprite.yOffset -= 4;
			if (posY > sprite.yOffset) {
				sprite.yOffset = posY;
			}
		}
	}

	public final void release() {
		sprite.unload();
	}
}
