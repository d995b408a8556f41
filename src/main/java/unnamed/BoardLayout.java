package unnamed;

/**
 * The shelf of the level grid on the 128 x 160 screen: one row per cheese, each cell 16 px right
 * of the last.
 */
public final class BoardLayout {

    /**
     * Per row: x of the first cell from the shelf's left edge, its y from the shelf's top, and the
     * y step from one cell to the next.
     */
    public static final int[][] cellLayout = {
            {4, 24, 0},
            {4, 48, 0},
            {4, 72, 0},
            {4, 96, 0},
            {4, 120, 0}};
}
