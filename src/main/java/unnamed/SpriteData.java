/*
 * Holds the tables that SpriteLoader fills, plus a sheet image loaded by loadSheet. If loading
 * fails, loadSheet prints a message and leaves sheet as it was.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteData {

	public short[] sequences;

	public short[] frameTable;

	public short[] parts;

	public short[] regions;

	public short[] frameRanges;

	public Image sheet;

	private String imagePath;

	public SpriteData(String path) {
		imagePath = path;
	}

	public final void loadSheet() {
		try {
			sheet = Image.createImage(imagePath);
		} catch (Exception exception) {
			System.out.println("no se puede cargar imagen: " 
			        + imagePath);
		}
	}

}
