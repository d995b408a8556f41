package unnamed;

import java.io.DataInputStream;

public final class SpriteLoader {

	/**
	 * Reads the sections in a fixed order, each count coming right before its entries, with
	 * big-endian values from DataInputStream. The leading short and UTF string are read only to
	 * step past them.
	 */
	public static SpriteData load(String spritePath, String binPath)
			throws Exception {
		SpriteData spriteData = new SpriteData(spritePath);
		// The lookup goes through String's class, so binPath must be absolute, starting with "/".
		DataInputStream inputStream = new DataInputStream(new String()
				.getClass().getResourceAsStream(binPath));
		try {
			short auxShort = inputStream.readShort();
			String auxString = inputStream.readUTF();
			byte regionCount = inputStream.readByte();
			// The region count is a signed byte, so only 0 to 127 entries are valid.
			short[] regionData = new short[regionCount << 1];
			for (int i = 0; i < regionCount; i++) {
				regionData[2 * i] = inputStream.readShort();
				regionData[2 * i + 1] = inputStream.readShort();
			}
			short spriteCount = inputStream.readShort();
			// Each quad is 4 shorts, and the second one is read from a single byte.
			short[] spriteData_ = new short[spriteCount * 4];
			for (int k = 0; k < spriteCount; k++) {
				spriteData_[4 * k] = inputStream.readShort();
				spriteData_[4 * k + 1] = (short) inputStream.readByte();
				spriteData_[4 * k + 2] = inputStream.readShort();
				spriteData_[4 * k + 3] = inputStream.readShort();
			}
			auxShort = inputStream.readShort();
			// The total slot count comes before the polylines. It must equal 4 times the sum of
			// their lengths, or the writes overrun. ranges holds inclusive slot bounds: lengths 1
			// and 2 give [0,3,4,11].
			short[] indices = new short[auxShort];
			short polylineCount = inputStream.readShort();
			short polylineIndex = 0;
			short[] ranges = new short[polylineCount << 1];
			for (int i = 0; i < polylineCount; i++) {
				ranges[2 * i] = polylineIndex;
				short polylineLength = inputStream.readShort();
				for (int j = 0; j < polylineLength; j++) {
					indices[polylineIndex++] = inputStream.readShort();
					indices[polylineIndex++] = inputStream.readShort();
					indices[polylineIndex++] = inputStream.readShort();
					indices[polylineIndex++] = (short) inputStream.readByte();
				}
				ranges[2 * i + 1] = (short) (polylineIndex - 1);
			}
			auxShort = inputStream.readShort();
			short auxByte = inputStream.readByte();
			// vertices has 4 shorts per entry. polyRanges stores each group's starting entry, not
			// its starting slot: lengths 2 and 3 give [0,2].
			short[] vertices = new short[auxShort << 2];
			polylineIndex = 0;
			short[] polylineRanges = new short[auxByte];
			polylineCount = 0;
			for (int k = 0; k < auxByte; k++) {
				polylineRanges[k] = polylineCount;
				short polylineLength = inputStream.readShort();
				for (int j = 0; j < polylineLength; j++) {
					vertices[polylineIndex++] = inputStream.readShort();
					vertices[polylineIndex++] = inputStream.readShort();
					vertices[polylineIndex++] = inputStream.readShort();
					vertices[polylineIndex++] = inputStream.readShort();
				}
				polylineCount = (short) (polylineCount + polylineLength);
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
			spriteData.sequences = regionData;
			spriteData.frameTable = spriteData_;
			spriteData.frameRanges = ranges;
			spriteData.parts = indices;
			spriteData.regions = vertices;
		} catch (Exception exception) {
			throw exception;
		} finally {
			// Closing in finally releases the stream even when a read throws.
			inputStream.close();
		}
		return spriteData;
	}
}
