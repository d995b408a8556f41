/*
 * Parses a binary animation resource into a SpriteData. The image path is stored, but the image is
 * not loaded. The stream is read in a fixed order: a header, sequence pairs, frame records, part
 * lists with their slot ranges, grouped region lists, then more record blocks. Only the five
 * tables assigned at the end are kept. The stream is closed in the finally block, and read errors
 * go to the caller.
 */
package unnamed;

import java.io.DataInputStream;

public final class SpriteLoader {

	public static SpriteData load(String spritePath, String binPath)
			throws Exception {
		SpriteData spriteData = new SpriteData(spritePath);
		// The resource is looked up through the String class, so a relative binPath would resolve
		// against that class's package.
		DataInputStream inputStream = new DataInputStream(new String()
				.getClass().getResourceAsStream(binPath));
		try {
			short auxShort = inputStream.readShort();
			String auxString = inputStream.readUTF();
			byte sequenceCount = inputStream.readByte();
			// The sequence count is a signed byte, so only 0 to 127 entries are valid.
			short[] sequences = new short[sequenceCount << 1];
			for (int i = 0; i < sequenceCount; i++) {
				sequences[2 * i] = inputStream.readShort();
				sequences[2 * i + 1] = inputStream.readShort();
			}
			short frameCount = inputStream.readShort();
			// Each frame is 4 shorts, and the second one is read from a single byte.
			short[] frames = new short[frameCount * 4];
			for (int k = 0; k < frameCount; k++) {
				frames[4 * k] = inputStream.readShort();
				frames[4 * k + 1] = inputStream.readByte();
				frames[4 * k + 2] = inputStream.readShort();
				frames[4 * k + 3] = inputStream.readShort();
			}
			auxShort = inputStream.readShort();
			// The total slot count comes before the part lists. It must equal 4 times the sum of
			// their lengths, or the writes overrun. ranges holds inclusive slot bounds: lengths 1
			// and 2 give [0,3,4,11].
			short[] parts = new short[auxShort];
			// Each part entry has three shorts and a byte, widened to four slots.
			short polylineCount = inputStream.readShort();
			short slot = 0;
			short[] ranges = new short[polylineCount << 1];
			for (int i = 0; i < polylineCount; i++) {
				ranges[2 * i] = slot;
				short length = inputStream.readShort();
				for (int j = 0; j < length; j++) {
					parts[slot++] = inputStream.readShort();
					parts[slot++] = inputStream.readShort();
					parts[slot++] = inputStream.readShort();
					parts[slot++] = inputStream.readByte();
				}
				ranges[2 * i + 1] = (short) (slot - 1);
			}
			auxShort = inputStream.readShort();
			// The group count is a single byte, read after the total entry count that sizes
			// regions.
			short auxByte = inputStream.readByte();
			// regions has 4 shorts per entry. groupStarts stores each group's starting entry, not
			// its starting slot: lengths 2 and 3 give [0,2].
			short[] regions = new short[auxShort << 2];
			slot = 0;
			short[] groupStarts = new short[auxByte];
			polylineCount = 0;
			for (int k = 0; k < auxByte; k++) {
				groupStarts[k] = polylineCount;
				short length = inputStream.readShort();
				for (int j = 0; j < length; j++) {
					regions[slot++] = inputStream.readShort();
					regions[slot++] = inputStream.readShort();
					regions[slot++] = inputStream.readShort();
					regions[slot++] = inputStream.readShort();
				}
				polylineCount = (short) (polylineCount + length);
			}
			polylineCount = inputStream.readShort();
			int[] rects = new int[polylineCount * 5];
			for (int m = 0; m < polylineCount; m++) {
				rects[5 * m] = inputStream.readShort();
				rects[5 * m + 1] = inputStream.readShort();
				rects[5 * m + 2] = inputStream.readShort();
				rects[5 * m + 3] = inputStream.readShort();
				rects[5 * m + 4] = inputStream.readInt();
			}
			polylineCount = inputStream.readShort();
			int[] unused1 = new int[polylineCount * 3];
			for (int n = 0; n < polylineCount; n++) {
				unused1[3 * n] = inputStream.readShort();
				unused1[3 * n + 1] = inputStream.readShort();
				unused1[3 * n + 2] = inputStream.readInt();
			}
			polylineCount = inputStream.readShort();
			int[] unused2 = new int[polylineCount * 3];
			for (int idx1 = 0; idx1 < polylineCount; idx1++) {
				unused2[3 * idx1] = inputStream.readShort();
				unused2[3 * idx1 + 1] = inputStream.readShort();
				unused2[3 * idx1 + 2] = inputStream.readInt();
			}
			polylineCount = inputStream.readShort();
			int[] unused3 = new int[polylineCount * 5];
			for (int idx2 = 0; idx2 < polylineCount; idx2++) {
				unused3[5 * idx2] = inputStream.readShort();
				unused3[5 * idx2 + 1] = inputStream.readShort();
				unused3[5 * idx2 + 2] = inputStream.readShort();
				unused3[5 * idx2 + 3] = inputStream.readShort();
				unused3[5 * idx2 + 4] = inputStream.readInt();
			}			
			polylineCount = inputStream.readShort();
			short[] unused4 = new short[polylineCount << 1];
			for (int idx3 = 0; idx3 < polylineCount; idx3++) {
				unused4[2 * idx3] = inputStream.readShort();
				unused4[2 * idx3 + 1] = inputStream.readShort();
			}
			// These fields are set only when every block has parsed. If an exception happens
			// earlier, it reaches the caller after close and no SpriteData is returned.
			spriteData.sequences = sequences;
			spriteData.frameTable = frames;
			spriteData.frameRanges = ranges;
			spriteData.parts = parts;
			spriteData.regions = regions;
		} finally {
			inputStream.close();
		}
		return spriteData;
	}
}
