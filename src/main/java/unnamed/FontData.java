package unnamed;

/**
 * Metrics of the bitmap fonts that TextRenderer loads: A for big_fuuny and big_fuuny_red (fonts 0
 * and 1, 224 glyphs), B for small_fuuny (font 2, 208 glyphs).
 */
public final class FontData {

    /**
     * Texture width, glyphs per row, cell width, row height, spacing, (unused), space width and
     * line gap.
     */
    public static final int[] metricsA = {112, 16, 7, 10, 1, 0, 3};

    /**
     * Same layout as metricsA. 96 px of texture over 16 glyphs per row gives the 6 px cell, as 112
     * over 16 gives 7.
     */
    public static final int[] metricsB = {96, 16, 6, 8, 1, 0, 2};

    /**
     * Left and right trim of each glyph, one row per character of the font's text, in its order.
     */
    public static final int[][] extraA = trims(224);

    public static final int[][] extraB = trims(208);

    /**
     * Every glyph gets a left trim of 0 and a right trim of 1.
     */
    private static int[][] trims(int glyphs) {
        int[][] trim = new int[glyphs][2];
        for (int i = 0; i < glyphs; i++) {
            trim[i][1] = 1;
        }
        return trim;
    }
}
