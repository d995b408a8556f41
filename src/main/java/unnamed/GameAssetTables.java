/*
 * Holds constant data only, with no methods. Two five-entry arrays pair cheese image paths with
 * their alpha variants. Two more five-entry arrays pair animation files with sprite sheets.
 * Twenty-five rectangular integer grids are gathered in letter order into tileGridTable, and
 * twenty-five lists of paired coordinates are gathered into tileLinkTable. None of the arrays
 * carries keys, so an entry is found only by its position, and the order inside each array and
 * each table is part of its meaning. Every field is public static final, which fixes the array
 * references but not their elements, so a write to any element is seen by every reader of the
 * class.
 */
package unnamed;

/**
 * Static asset paths and level table data.
 */
public final class GameAssetTables {

    /**
     * Five paths kept in the same order as cheeseImagePaths' alpha counterpart: index i here and
     * index i in cheeseAlphaImagePaths name the same cheese. Adding, removing or reordering an
     * entry in one array without the other breaks that pairing.
     */
    public static final String[] cheeseImagePaths = {
            "/cheeseBig_camembert.png",
            "/cheeseBig_gouda.png",
            "/cheeseBig_emmentaler.png",
            "/cheeseBig_roquefort.png",
            "/cheeseBig_brie.png"};

    /**
     * Each entry is its cheeseImagePaths partner with "_alpha" inserted before ".png". For
     * example, index 3 is /cheeseBig_roquefort_alpha.png, where cheeseImagePaths[3] is
     * /cheeseBig_roquefort.png.
     */
    public static final String[] cheeseAlphaImagePaths = {
            "/cheeseBig_camembert_alpha.png",
            "/cheeseBig_gouda_alpha.png",
            "/cheeseBig_emmentaler_alpha.png",
            "/cheeseBig_roquefort_alpha.png",
            "/cheeseBig_brie_alpha.png"};

    /**
     * Lined up index by index with spriteSheetPaths. Entries 2 and 3 repeat /doors.anu but pair
     * with different sheets, onlyDoors_1.png and onlyMark_1.png. Dropping the repeat would shift
     * index 4 out of line with its sheet.
     */
    public static final String[] animationFilePaths = {
            "/Mouse.anu",
            "/mouseEating.anu",
            "/doors.anu",
            "/doors.anu",
            "/mouseLoading.anu"};

    /**
     * Five sheet images aligned with animationFilePaths. For example, index 4 pairs
     * /mouseLoading.anu with /mouseLoading.png, and index 0 pairs /Mouse.anu with
     * /mouseSpriteSheet.png.
     */
    public static final String[] spriteSheetPaths = {
            "/mouseSpriteSheet.png",
            "/mouseEating.png",
            "/onlyDoors_1.png",
            "/onlyMark_1.png",
            "/mouseLoading.png"};

    /**
     * Two rows of seven columns, the only grid here with more columns than rows. Like every grid,
     * it is indexed by row first and then column, so tileGridA[1][6] is 64 and tileGridA[0][2] is
     * 0.
     */
    public static final int[][] tileGridA = {
            {32, 16, 0, 16, 16, 16, 16},
            {16, 16, 16, 16, 0, 16, 64}};

    /**
     * Square grid of 4 by 4. tileGridB[0][3] is 32 and tileGridB[1][2] is 64, and several cells
     * hold small values such as 1, 2, 4 and 8.
     */
    public static final int[][] tileGridB = {
            {16, 8, 8, 32},
            {16, 16, 64, 1},
            {4, 2, 16, 1},
            {16, 16, 16, 16}};

    /**
     * Nine rows of six columns, the most common shape here. Twelve of the twenty-five grids share
     * it: C, F, I, J, L, M, Q, S, T, V, W and X. Rows 1, 3, 5 and 7 are identical, as are rows 2
     * and 6.
     */
    public static final int[][] tileGridC = {
            {0, 0, 0, 16, 16, 32},
            {0, 16, 16, 16, 16, 0},
            {16, 16, 16, 0, 0, 0},
            {0, 16, 16, 16, 16, 0},
            {0, 0, 0, 16, 16, 16},
            {0, 16, 16, 16, 16, 0},
            {16, 16, 16, 0, 0, 0},
            {0, 16, 16, 16, 16, 0},
            {0, 0, 0, 16, 16, 64}};

    /**
     * Square grid of 5 by 5 with no 64 anywhere. tileGridD[2][0] is 32 and tileGridD[2][1] is 65,
     * so code that searches for an exact 64 finds nothing in this grid.
     */
    public static final int[][] tileGridD = {
            {16, 16, 16, 16, 16},
            {16, 0, 16, 0, 16},
            {32, 65, 16, 0, 16},
            {16, 0, 16, 0, 16},
            {16, 16, 16, 16, 16}};

    /**
     * The smallest grid, 3 by 3. tileGridE[0][0] is 64 and tileGridE[2][2] is 33.
     */
    public static final int[][] tileGridE = {
            {64, 16, 16},
            {16, 16, 16},
            {16, 16, 33}};

    /**
     * Nine rows of six columns. tileGridF[0][4] is 72, the largest value in any grid of
     * tileGridTable; every value in these grids lies between 0 and 72. tileGridF[8][4] is 36.
     */
    public static final int[][] tileGridF = {
            {0, 0, 0, 16, 72, 0},
            {16, 16, 16, 16, 16, 16},
            {16, 0, 0, 16, 0, 16},
            {16, 16, 0, 16, 0, 16},
            {16, 16, 16, 16, 0, 16},
            {16, 0, 0, 16, 0, 16},
            {16, 16, 0, 16, 0, 16},
            {16, 16, 16, 16, 16, 16},
            {0, 0, 0, 16, 36, 0}};

    /**
     * Seven rows of five columns. Column 2 is non-zero in every row, running from 64 at
     * tileGridG[0][2] to 32 at tileGridG[6][2].
     */
    public static final int[][] tileGridG = {
            {0, 0, 64, 0, 0},
            {16, 16, 16, 16, 16},
            {16, 16, 16, 16, 16},
            {0, 0, 16, 0, 0},
            {0, 16, 16, 16, 0},
            {0, 16, 16, 16, 0},
            {0, 0, 32, 0, 0}};


    /**
     * Seven rows of six columns. 64 sits inside the grid at tileGridH[3][2] and 32 at the corner
     * tileGridH[0][5]. The cells around the 64 hold small values from 1 to 10.
     */
    public static final int[][] tileGridH = {
            {16, 16, 16, 16, 16, 32},
            {16, 5, 4, 4, 4, 16},
            {16, 1, 8, 2, 16, 16},
            {16, 1, 64, 2, 16, 16},
            {16, 1, 8, 10, 16, 16},
            {16, 1, 16, 16, 16, 16},
            {16, 16, 16, 16, 16, 16}};

    /**
     * Nine rows of six columns. tileGridI[3][0] is 64 and the bottom-right cell tileGridI[8][5] is
     * 32.
     */
    public static final int[][] tileGridI = {
            {0, 16, 16, 16, 0, 16},
            {16, 16, 16, 16, 16, 16},
            {16, 16, 0, 16, 16, 16},
            {64, 0, 0, 0, 16, 16},
            {0, 16, 16, 16, 0, 16},
            {16, 16, 16, 16, 16, 16},
            {16, 0, 0, 0, 0, 0},
            {16, 16, 16, 16, 16, 16},
            {0, 16, 16, 16, 0, 32}};

    /**
     * Nine rows of six columns. The trailing comma after the last row is legal in a Java array
     * initializer and adds no empty row. tileGridJ[1][2] is 64 and tileGridJ[8][0] is 32.
     */
    public static final int[][] tileGridJ = {
            {0, 0, 16, 16, 0, 0},
            {0, 16, 64, 2, 16, 0},
            {16, 16, 16, 10, 16, 16},
            {16, 16, 10, 16, 16, 16},
            {16, 16, 16, 16, 16, 16},
            {0, 8, 8, 16, 8, 0},
            {0, 16, 16, 16, 16, 0},
            {16, 16, 16, 16, 16, 16},
            {32, 16, 16, 16, 16, 16},};

    /**
     * Seven rows of six columns, also ending in a harmless trailing comma. 64 is at
     * tileGridK[0][5] and 32 at tileGridK[6][5], both in the last column.
     */
    public static final int[][] tileGridK = {
            {16, 0, 16, 16, 16, 64},
            {16, 16, 0, 16, 16, 16},
            {16, 16, 16, 16, 16, 16},
            {16, 16, 0, 0, 16, 16},
            {16, 0, 16, 16, 0, 16},
            {16, 16, 16, 16, 16, 0},
            {0, 16, 16, 16, 16, 32},};

    /**
     * Nine rows of six columns. 64 is at tileGridL[2][2] and 32 at tileGridL[6][2], in the same
     * column four rows apart.
     */
    public static final int[][] tileGridL = {
            {0, 0, 16, 16, 16, 16},
            {0, 0, 16, 16, 16, 16},
            {0, 0, 64, 16, 16, 16},
            {16, 16, 16, 16, 16, 16},
            {16, 16, 16, 0, 0, 0},
            {16, 16, 16, 16, 16, 16},
            {0, 0, 32, 16, 16, 1},
            {0, 0, 16, 16, 16, 1},
            {0, 0, 16, 16, 16, 16}};

    /**
     * Nine rows of six columns whose rows mirror around row 4. The only difference is that row 2
     * holds 32 at tileGridM[2][1] where row 6 holds 64 at tileGridM[6][1].
     */
    public static final int[][] tileGridM = {
            {16, 16, 0, 0, 0, 0},
            {16, 16, 16, 0, 0, 0},
            {16, 32, 16, 16, 16, 0},
            {0, 16, 16, 16, 16, 16},
            {0, 16, 0, 16, 16, 16},
            {0, 16, 16, 16, 16, 16},
            {16, 64, 16, 16, 16, 0},
            {16, 16, 16, 0, 0, 0},
            {16, 16, 0, 0, 0, 0}};

    /**
     * Seven rows of six columns. 32 is at tileGridN[2][5] and 64 at tileGridN[4][5], both in the
     * last column.
     */
    public static final int[][] tileGridN = {
            {0, 0, 0, 16, 16, 0},
            {0, 16, 16, 16, 16, 16},
            {16, 16, 16, 0, 16, 32},
            {16, 16, 0, 0, 0, 0},
            {0, 16, 16, 0, 16, 64},
            {0, 16, 16, 16, 16, 16},
            {0, 0, 16, 16, 0, 0}};

    /**
     * Square 6 by 6 with a trailing comma. tileGridO[1][1] is 32 and tileGridO[5][0] is 64.
     */
    public static final int[][] tileGridO = {
            {0, 16, 16, 16, 16, 0},
            {0, 32, 2, 16, 16, 0},
            {0, 0, 2, 16, 0, 0},
            {0, 0, 16, 16, 0, 0},
            {0, 16, 8, 8, 16, 0},
            {64, 16, 16, 16, 16, 16},};

    /**
     * Square 6 by 6. tileGridP[0][2] is 32 and tileGridP[2][5] is 64; rows 1 and 4 are identical.
     */
    public static final int[][] tileGridP = {
            {0, 0, 32, 16, 0, 0},
            {0, 0, 16, 1, 0, 0},
            {16, 16, 16, 16, 16, 64},
            {16, 4, 16, 16, 4, 16},
            {0, 0, 16, 1, 0, 0},
            {0, 0, 16, 16, 0, 0},};

    /**
     * Nine rows of six columns. 64 is at the top-right cell tileGridQ[0][5] and 32 at the
     * bottom-right cell tileGridQ[8][5].
     */
    public static final int[][] tileGridQ = {
            {0, 0, 0, 16, 16, 64},
            {0, 16, 16, 16, 16, 16},
            {0, 16, 16, 16, 16, 0},
            {16, 16, 4, 0, 0, 0},
            {16, 16, 0, 0, 0, 0},
            {16, 16, 16, 0, 0, 0},
            {0, 16, 16, 1, 16, 0},
            {0, 16, 16, 16, 16, 16},
            {0, 0, 0, 16, 16, 32},};

    /**
     * Square 6 by 6. 64 is at tileGridR[4][5] and 32 at tileGridR[5][4], the same two positions
     * used in tileGridU.
     */
    public static final int[][] tileGridR = {
            {0, 16, 16, 16, 8, 16},
            {16, 16, 16, 16, 16, 16},
            {16, 16, 0, 16, 16, 16},
            {16, 16, 16, 0, 16, 16},
            {16, 16, 16, 16, 0, 64},
            {16, 16, 16, 16, 32, 0}};

    /**
     * Nine rows of six columns. 64 is at tileGridS[0][5] and 32 at tileGridS[4][0].
     */
    public static final int[][] tileGridS = {
            {16, 16, 16, 16, 16, 64},
            {16, 16, 16, 16, 0, 16},
            {16, 16, 0, 16, 16, 16},
            {0, 16, 16, 0, 16, 16},
            {32, 0, 16, 16, 0, 16},
            {16, 16, 0, 16, 16, 16},
            {16, 16, 16, 0, 16, 16},
            {16, 16, 16, 16, 0, 16},
            {16, 16, 16, 16, 16, 16}};

    /**
     * Nine rows of six columns. The last row holds both 32 at tileGridT[8][3] and 64 at
     * tileGridT[8][5].
     */
    public static final int[][] tileGridT = {
            {0, 0, 16, 16, 0, 0},
            {0, 16, 16, 16, 16, 0},
            {16, 16, 16, 16, 8, 0},
            {16, 16, 8, 10, 16, 16},
            {16, 16, 16, 16, 16, 1},
            {16, 0, 16, 16, 16, 1},
            {16, 16, 0, 16, 16, 1},
            {16, 16, 16, 0, 16, 16},
            {16, 16, 16, 32, 0, 64}};

    /**
     * Square 6 by 6, with 64 at tileGridU[4][5] and 32 at tileGridU[5][4], matching tileGridR.
     */
    public static final int[][] tileGridU = {
            {0, 16, 16, 16, 16, 0},
            {16, 16, 16, 0, 16, 0},
            {16, 16, 16, 16, 16, 16},
            {16, 0, 16, 16, 0, 16},
            {16, 16, 16, 0, 0, 64},
            {0, 0, 16, 16, 32, 0}};

    /**
     * Nine rows of six columns. 64 is at tileGridV[0][5] and 32 at tileGridV[8][0], at opposite
     * corners.
     */
    public static final int[][] tileGridV = {
            {0, 16, 16, 0, 16, 64},
            {16, 16, 16, 16, 16, 16},
            {16, 16, 0, 16, 16, 0},
            {0, 16, 16, 0, 16, 16},
            {16, 16, 16, 1, 16, 16},
            {16, 16, 0, 16, 16, 0},
            {0, 16, 16, 0, 16, 16},
            {16, 16, 16, 16, 16, 16},
            {32, 16, 0, 16, 16, 0}};

    /**
     * Nine rows of six columns, but columns 0, 1 and 5 are zero in every row, so only columns 2 to
     * 4 hold non-zero cells. 64 is at tileGridW[0][2] and 32 at tileGridW[0][4].
     */
    public static final int[][] tileGridW = {
            {0, 0, 64, 16, 32, 0},
            {0, 0, 16, 16, 16, 0},
            {0, 0, 16, 16, 16, 0},
            {0, 0, 16, 16, 0, 0},
            {0, 0, 16, 16, 16, 0},
            {0, 0, 0, 16, 16, 0},
            {0, 0, 16, 16, 16, 0},
            {0, 0, 16, 16, 16, 0},
            {0, 0, 16, 16, 16, 0}};

    /**
     * Nine rows of six columns, ending in a trailing comma. 64 is at tileGridX[7][0] and 32 at
     * tileGridX[8][1].
     */
    public static final int[][] tileGridX = {
            {16, 16, 0, 0, 16, 16},
            {16, 16, 16, 1, 16, 16},
            {0, 16, 16, 1, 16, 0},
            {16, 16, 16, 1, 16, 16},
            {16, 16, 16, 16, 16, 16},
            {16, 16, 16, 16, 16, 16},
            {0, 16, 16, 16, 16, 0},
            {64, 16, 16, 16, 16, 16},
            {16, 32, 0, 0, 16, 16},};

    /**
     * The only grid with eight rows, each five columns wide. 64 is at tileGridY[0][2] and 32 at
     * tileGridY[7][2], centred in the first and last rows.
     */
    public static final int[][] tileGridY = {
            {0, 0, 64, 0, 0},
            {0, 16, 8, 16, 0},
            {16, 16, 16, 16, 16},
            {16, 1, 9, 16, 16},
            {16, 16, 6, 16, 16},
            {16, 16, 16, 16, 16},
            {0, 16, 16, 16, 0},
            {0, 0, 32, 0, 0},};

    /**
     * Twenty-five grid references in letter order, so index 0 is tileGridA and index 24 is
     * tileGridY. The table holds the same arrays, not copies, so tileGridTable[3] and tileGridD
     * are one object. Row counts range from 2 to 9 and column counts from 3 to 7, so code walking
     * a grid must use each array's own lengths.
     */
    public static final int[][][] tileGridTable = {
            tileGridA, tileGridB, tileGridC, tileGridD, tileGridE, tileGridF, tileGridG,
            tileGridH, tileGridI, tileGridJ, tileGridK, tileGridL, tileGridM, tileGridN,
            tileGridO, tileGridP, tileGridQ, tileGridR, tileGridS, tileGridT, tileGridU,
            tileGridV, tileGridW, tileGridX, tileGridY
    };

    /**
     * Each entry is a pair of two-element arrays. Across every tileLink grid, the first array's
     * values stay within 0..5 and 0..8. The second array's first value stays within 0..3, and its
     * second value is always 0 or 2. For example, {{3, 0}, {0, 2}} has first pair (3, 0) and
     * second pair (0, 2). This list has three entries.
     */
    public static final int[][][] tileLinkGridB = {
            {{2, 1}, {1, 0}},
            {{3, 0}, {0, 2}},
            {{5, 0}, {1, 0}}
    };

    /**
     * Five entries. The first two share the second pair {2, 0}, and the last three all have 3 as
     * their first pair's second value.
     */
    public static final int[][][] tileLinkGridC = {
            {{0, 0}, {2, 0}},
            {{1, 1}, {2, 0}},
            {{0, 3}, {1, 2}},
            {{1, 3}, {2, 2}},
            {{3, 3}, {1, 2}}
    };

    /**
     * Six entries. Entries 3 and 4 share the second pair {3, 2}, with first pairs (1, 6) and (2,
     * 6).
     */
    public static final int[][][] tileLinkGridD = {
            {{2, 1}, {3, 0}},
            {{2, 3}, {2, 0}},
            {{3, 5}, {1, 0}},
            {{1, 6}, {3, 2}},
            {{2, 6}, {3, 2}},
            {{2, 7}, {2, 0}}
    };

    /**
     * Three entries, whose first pairs have 0, 2 and 4 as their second value.
     */
    public static final int[][][] tileLinkGridE = {
            {{2, 0}, {0, 0}},
            {{2, 2}, {0, 2}},
            {{3, 4}, {2, 0}}
    };

    /**
     * Five entries. The first pair (1, 1) appears twice, with second pairs {1, 2} and {3, 0}, so
     * first pairs are not unique. A map keyed on the first pair alone would keep only one of them.
     */
    public static final int[][][] tileLinkGridF = {
            {{2, 0}, {0, 0}},
            {{0, 1}, {1, 2}},
            {{1, 1}, {1, 2}},
            {{1, 1}, {3, 0}},
            {{0, 2}, {1, 2}}
    };

    /**
     * Eight entries. The first pair (3, 4) appears twice, with second pairs {1, 2} and {0, 2}.
     */
    public static final int[][][] tileLinkGridG = {
            {{3, 1}, {2, 2}},
            {{0, 3}, {3, 2}},
            {{1, 4}, {2, 0}},
            {{3, 4}, {1, 2}},
            {{3, 4}, {0, 2}},
            {{0, 6}, {2, 2}},
            {{1, 6}, {3, 2}},
            {{0, 7}, {1, 2}}
    };

    /**
     * Ten entries. The first pair (2, 2) appears twice, with second pairs {1, 2} and {0, 0}.
     */
    public static final int[][][] tileLinkGridH = {
            {{0, 1}, {2, 0}},
            {{1, 1}, {2, 0}},
            {{2, 1}, {2, 2}},
            {{2, 2}, {1, 2}},
            {{2, 2}, {0, 0}},
            {{3, 2}, {1, 0}},
            {{4, 2}, {0, 0}},
            {{2, 4}, {1, 0}},
            {{3, 4}, {1, 0}},
            {{2, 5}, {1, 2}}
    };

    /**
     * Sixteen entries. The first five share first value 5 and second pair {1, 0} for rows 1
     * through 5. The list is not sorted overall, since (1, 2) follows (4, 6), so a search must
     * scan it rather than rely on order.
     */
    public static final int[][][] tileLinkGridI = {
            {{5, 1}, {1, 0}},
            {{5, 2}, {1, 0}},
            {{5, 3}, {1, 0}},
            {{5, 4}, {1, 0}},
            {{5, 5}, {1, 0}},
            {{1, 6}, {2, 2}},
            {{2, 6}, {2, 2}},
            {{3, 6}, {2, 2}},
            {{4, 6}, {2, 2}},
            {{1, 2}, {3, 0}},
            {{1, 3}, {3, 0}},
            {{1, 4}, {3, 0}},
            {{3, 3}, {1, 0}},
            {{2, 4}, {2, 2}},
            {{2, 1}, {0, 2}},
            {{3, 1}, {0, 2}}
    };

    /**
     * Twenty entries. The first pair (3, 1) appears three times, with second pairs {2, 2}, {0, 0}
     * and {3, 2}.
     */
    public static final int[][][] tileLinkGridJ = {
            {{2, 0}, {0, 2}},
            {{1, 1}, {1, 2}},
            {{1, 1}, {3, 2}},
            {{3, 1}, {2, 2}},
            {{3, 1}, {0, 0}},
            {{3, 1}, {3, 2}},
            {{0, 2}, {3, 2}},
            {{4, 2}, {0, 0}},
            {{4, 2}, {3, 0}},
            {{5, 2}, {0, 2}},
            {{5, 3}, {0, 0}},
            {{2, 4}, {2, 0}},
            {{2, 4}, {3, 2}},
            {{1, 5}, {1, 0}},
            {{2, 5}, {2, 0}},
            {{3, 5}, {2, 0}},
            {{1, 7}, {0, 0}},
            {{2, 7}, {1, 0}},
            {{3, 7}, {3, 0}},
            {{2, 8}, {1, 2}}
    };

    /**
     * Twenty-five entries. The first pair (1, 8) appears three times in a row, with second pairs
     * {1, 2}, {0, 0} and {2, 0}.
     */
    public static final int[][][] tileLinkGridK = {
            {{1, 2}, {2, 2}},
            {{1, 2}, {3, 0}},
            {{0, 3}, {3, 0}},
            {{1, 3}, {2, 0}},
            {{5, 3}, {1, 0}},
            {{5, 3}, {0, 2}},
            {{1, 4}, {0, 2}},
            {{2, 4}, {1, 0}},
            {{3, 4}, {1, 0}},
            {{3, 4}, {3, 2}},
            {{3, 5}, {1, 0}},
            {{3, 5}, {3, 0}},
            {{1, 6}, {3, 2}},
            {{3, 6}, {1, 0}},
            {{4, 4}, {1, 2}},
            {{4, 6}, {1, 0}},
            {{1, 7}, {2, 0}},
            {{3, 7}, {1, 2}},
            {{5, 7}, {1, 0}},
            {{1, 8}, {1, 2}},
            {{1, 8}, {0, 0}},
            {{1, 8}, {2, 0}},
            {{2, 8}, {1, 2}},
            {{3, 8}, {1, 0}},
            {{4, 8}, {2, 0}}
    };

    /**
     * Seventeen entries. The first pair (4, 2) appears twice, with second pairs {2, 2} and {3, 0}.
     */
    public static final int[][][] tileLinkGridL = {
            {{4, 0}, {2, 0}},
            {{0, 1}, {2, 2}},
            {{3, 1}, {2, 2}},
            {{4, 1}, {2, 0}},
            {{5, 1}, {1, 2}},
            {{0, 2}, {3, 2}},
            {{1, 2}, {3, 0}},
            {{3, 2}, {1, 2}},
            {{4, 2}, {2, 2}},
            {{4, 2}, {3, 0}},
            {{5, 2}, {2, 2}},
            {{0, 3}, {3, 2}},
            {{2, 5}, {1, 0}},
            {{3, 5}, {1, 0}},
            {{1, 6}, {1, 2}},
            {{3, 6}, {1, 0}},
            {{4, 6}, {0, 0}}
    };

    /**
     * Thirty-nine entries, tied with tileLinkGridX for the longest list. The first pair (3, 7)
     * appears three times.
     */
    public static final int[][][] tileLinkGridM = {
            {{2, 0}, {2, 0}},
            {{2, 1}, {3, 2}},
            {{3, 1}, {0, 2}},
            {{3, 1}, {2, 2}},
            {{4, 1}, {1, 0}},
            {{4, 1}, {2, 2}},
            {{5, 1}, {1, 2}},
            {{3, 2}, {1, 0}},
            {{4, 2}, {2, 2}},
            {{5, 2}, {1, 0}},
            {{1, 3}, {1, 0}},
            {{1, 3}, {2, 0}},
            {{2, 3}, {2, 2}},
            {{3, 3}, {1, 0}},
            {{3, 3}, {3, 2}},
            {{4, 3}, {0, 0}},
            {{4, 3}, {3, 2}},
            {{5, 3}, {0, 0}},
            {{1, 4}, {2, 0}},
            {{2, 4}, {1, 2}},
            {{0, 5}, {1, 2}},
            {{1, 5}, {1, 0}},
            {{1, 5}, {3, 0}},
            {{2, 5}, {2, 2}},
            {{3, 5}, {1, 0}},
            {{3, 5}, {2, 0}},
            {{4, 5}, {2, 0}},
            {{4, 5}, {3, 2}},
            {{5, 5}, {1, 2}},
            {{2, 6}, {2, 2}},
            {{2, 6}, {3, 2}},
            {{4, 6}, {0, 0}},
            {{3, 7}, {1, 0}},
            {{3, 7}, {0, 0}},
            {{3, 7}, {2, 0}},
            {{2, 8}, {1, 2}},
            {{3, 8}, {1, 2}},
            {{4, 8}, {3, 2}},
            {{5, 8}, {0, 0}}
    };

    /**
     * Twenty-six entries. The first pair (3, 5) appears three times, with second pairs {1, 0}, {2,
     * 0} and {3, 2}.
     */
    public static final int[][][] tileLinkGridN = {
            {{0, 1}, {2, 2}},
            {{0, 1}, {3, 2}},
            {{1, 1}, {3, 2}},
            {{1, 2}, {3, 2}},
            {{2, 2}, {0, 0}},
            {{2, 2}, {2, 0}},
            {{3, 2}, {3, 2}},
            {{1, 3}, {3, 0}},
            {{4, 3}, {2, 2}},
            {{3, 3}, {2, 0}},
            {{3, 4}, {2, 2}},
            {{3, 4}, {3, 2}},
            {{4, 4}, {1, 2}},
            {{4, 4}, {3, 0}},
            {{1, 5}, {0, 2}},
            {{2, 5}, {1, 0}},
            {{2, 5}, {0, 2}},
            {{3, 5}, {1, 0}},
            {{3, 5}, {2, 0}},
            {{3, 5}, {3, 2}},
            {{4, 5}, {3, 2}},
            {{2, 6}, {0, 0}},
            {{3, 6}, {0, 0}},
            {{0, 7}, {2, 2}},
            {{0, 7}, {3, 2}},
            {{1, 7}, {1, 2}}
    };

    /**
     * Sixteen entries. The first pairs (3, 5) and (4, 5) each appear twice.
     */
    public static final int[][][] tileLinkGridO = {
            {{2, 1}, {3, 0}},
            {{3, 1}, {2, 0}},
            {{4, 1}, {0, 2}},
            {{5, 1}, {0, 0}},
            {{0, 2}, {2, 0}},
            {{1, 2}, {3, 0}},
            {{2, 2}, {1, 2}},
            {{1, 3}, {0, 2}},
            {{1, 5}, {3, 0}},
            {{2, 5}, {2, 2}},
            {{3, 5}, {2, 2}},
            {{3, 5}, {0, 0}},
            {{4, 5}, {1, 0}},
            {{4, 5}, {3, 2}},
            {{5, 5}, {0, 0}},
            {{2, 6}, {2, 0}}
    };
    /**
     * Nine entries, each with a distinct first pair.
     */
    public static final int[][][] tileLinkGridP = {
            {{2, 0}, {3, 2}},
            {{3, 0}, {0, 0}},
            {{1, 1}, {1, 0}},
            {{2, 1}, {2, 0}},
            {{2, 3}, {3, 0}},
            {{3, 3}, {0, 2}},
            {{1, 4}, {0, 2}},
            {{2, 4}, {2, 2}},
            {{1, 5}, {1, 0}}
    };

    /**
     * Nine entries. The first pair (3, 2) appears twice, with second pairs {0, 0} and {2, 0}.
     */
    public static final int[][][] tileLinkGridQ = {
            {{2, 0}, {2, 0}},
            {{2, 2}, {3, 2}},
            {{3, 2}, {0, 0}},
            {{3, 2}, {2, 0}},
            {{0, 3}, {1, 2}},
            {{2, 3}, {2, 0}},
            {{3, 3}, {1, 2}},
            {{5, 3}, {2, 2}},
            {{2, 5}, {3, 0}}
    };

    /**
     * Twenty-four entries. The first pair (1, 3) begins four entries in a row.
     */
    public static final int[][][] tileLinkGridR = {
            {{3, 0}, {2, 0}},
            {{2, 1}, {2, 0}},
            {{3, 1}, {3, 2}},
            {{4, 1}, {1, 0}},
            {{1, 2}, {3, 0}},
            {{2, 2}, {2, 2}},
            {{4, 2}, {2, 2}},
            {{1, 3}, {1, 2}},
            {{1, 3}, {1, 2}},
            {{1, 3}, {0, 0}},
            {{1, 3}, {3, 2}},
            {{0, 4}, {2, 2}},
            {{0, 4}, {3, 2}},
            {{1, 5}, {0, 0}},
            {{1, 5}, {2, 2}},
            {{1, 6}, {3, 2}},
            {{2, 6}, {0, 0}},
            {{2, 6}, {2, 0}},
            {{3, 6}, {0, 2}},
            {{3, 7}, {2, 0}},
            {{3, 7}, {0, 0}},
            {{3, 7}, {3, 2}},
            {{4, 7}, {0, 2}},
            {{4, 8}, {1, 0}}
    };

    /**
     * Twenty-one entries. Several first pairs, such as (1, 1), (0, 2) and (5, 3), appear twice.
     */
    public static final int[][][] tileLinkGridS = {
            {{3, 0}, {0, 0}},
            {{1, 1}, {1, 2}},
            {{1, 1}, {3, 0}},
            {{2, 1}, {2, 0}},
            {{3, 1}, {3, 2}},
            {{3, 1}, {1, 2}},
            {{0, 2}, {1, 2}},
            {{0, 2}, {3, 0}},
            {{4, 2}, {2, 2}},
            {{5, 2}, {1, 2}},
            {{0, 3}, {0, 2}},
            {{1, 3}, {3, 2}},
            {{1, 3}, {1, 2}},
            {{2, 3}, {0, 0}},
            {{5, 3}, {1, 2}},
            {{5, 3}, {0, 2}},
            {{1, 4}, {0, 2}},
            {{2, 4}, {0, 0}},
            {{1, 5}, {1, 0}},
            {{2, 5}, {2, 0}},
            {{3, 5}, {1, 2}}
    };

    /**
     * Twenty-five entries. The first pair (3, 0) appears twice, once with second pair {0, 0} and
     * once with {3, 0}.
     */
    public static final int[][][] tileLinkGridT = {
            {{1, 0}, {2, 0}},
            {{3, 0}, {0, 0}},
            {{3, 0}, {3, 0}},
            {{4, 0}, {0, 2}},
            {{0, 1}, {2, 2}},
            {{1, 1}, {0, 0}},
            {{1, 1}, {3, 0}},
            {{2, 1}, {3, 0}},
            {{4, 1}, {2, 0}},
            {{5, 1}, {0, 2}},
            {{4, 2}, {0, 2}},
            {{5, 2}, {1, 0}},
            {{5, 3}, {1, 2}},
            {{4, 5}, {0, 0}},
            {{4, 5}, {3, 2}},
            {{5, 5}, {1, 0}},
            {{0, 6}, {3, 0}},
            {{1, 6}, {0, 2}},
            {{1, 6}, {2, 0}},
            {{0, 7}, {2, 2}},
            {{1, 7}, {1, 0}},
            {{1, 7}, {2, 0}},
            {{3, 7}, {0, 2}},
            {{1, 8}, {3, 0}},
            {{2, 8}, {2, 2}}
    };

    /**
     * Twenty-five entries. First-pair second values run from 0 to 8.
     */
    public static final int[][][] tileLinkGridU = {
            {{3, 0}, {1, 0}},
            {{2, 1}, {3, 2}},
            {{3, 1}, {0, 0}},
            {{1, 2}, {0, 0}},
            {{1, 2}, {2, 0}},
            {{2, 2}, {2, 0}},
            {{3, 2}, {1, 2}},
            {{1, 3}, {0, 0}},
            {{1, 3}, {3, 0}},
            {{2, 3}, {2, 2}},
            {{4, 3}, {2, 0}},
            {{0, 4}, {3, 2}},
            {{1, 4}, {1, 2}},
            {{2, 4}, {0, 0}},
            {{3, 4}, {3, 0}},
            {{4, 4}, {3, 2}},
            {{2, 5}, {3, 0}},
            {{3, 5}, {2, 0}},
            {{0, 6}, {2, 2}},
            {{4, 6}, {0, 0}},
            {{0, 7}, {2, 0}},
            {{1, 7}, {1, 2}},
            {{5, 7}, {0, 2}},
            {{0, 8}, {3, 0}},
            {{2, 8}, {2, 0}}
    };
    /**
     * Fourteen entries. The first pair (1, 1) appears three times, with second pairs {1, 2}, {2,
     * 0} and {0, 0}.
     */
    public static final int[][][] tileLinkGridV = {
            {{1, 0}, {2, 0}},
            {{2, 0}, {3, 2}},
            {{3, 0}, {0, 2}},
            {{1, 1}, {1, 2}},
            {{1, 1}, {2, 0}},
            {{1, 1}, {0, 0}},
            {{1, 2}, {0, 0}},
            {{2, 2}, {2, 0}},
            {{3, 2}, {3, 2}},
            {{4, 2}, {2, 0}},
            {{0, 3}, {2, 2}},
            {{2, 3}, {1, 2}},
            {{3, 3}, {0, 0}},
            {{2, 4}, {0, 2}}
    };

    /**
     * Twenty entries. Every first pair starts with 1, 2, 3 or 4, and most first pairs appear
     * twice.
     */
    public static final int[][][] tileLinkGridW = {
            {{1, 1}, {1, 2}},
            {{1, 1}, {3, 0}},
            {{3, 1}, {0, 2}},
            {{4, 1}, {1, 2}},
            {{4, 1}, {3, 0}},
            {{4, 2}, {0, 0}},
            {{1, 3}, {2, 2}},
            {{1, 3}, {3, 0}},
            {{4, 3}, {2, 2}},
            {{4, 3}, {3, 0}},
            {{1, 4}, {1, 2}},
            {{1, 4}, {3, 0}},
            {{4, 4}, {1, 2}},
            {{4, 4}, {3, 0}},
            {{1, 6}, {2, 2}},
            {{1, 7}, {1, 0}},
            {{1, 7}, {3, 2}},
            {{2, 7}, {2, 0}},
            {{4, 7}, {1, 2}},
            {{4, 7}, {3, 0}}
    };

    /**
     * Thirty-nine entries, not sorted. The list climbs from (3, 0) to (4, 7), then steps back down
     * toward (1, 0). It ends at {{2, 1}, {1, 2}}, while entry 1 is {{2, 1}, {0, 2}}.
     */
    public static final int[][][] tileLinkGridX = {
            {{3, 0}, {1, 0}},
            {{2, 1}, {0, 2}},
            {{2, 2}, {3, 0}},
            {{3, 2}, {2, 2}},
            {{4, 2}, {2, 2}},
            {{5, 2}, {0, 0}},
            {{3, 3}, {0, 2}},
            {{4, 3}, {3, 0}},
            {{5, 3}, {1, 2}},
            {{3, 4}, {0, 2}},
            {{3, 4}, {2, 0}},
            {{4, 4}, {1, 2}},
            {{4, 5}, {1, 2}},
            {{4, 5}, {0, 2}},
            {{4, 7}, {1, 0}},
            {{3, 7}, {0, 2}},
            {{3, 6}, {0, 0}},
            {{3, 7}, {1, 2}},
            {{2, 7}, {1, 2}},
            {{1, 7}, {2, 0}},
            {{1, 6}, {3, 2}},
            {{2, 6}, {1, 0}},
            {{2, 5}, {0, 2}},
            {{1, 5}, {3, 0}},
            {{1, 6}, {1, 2}},
            {{0, 6}, {2, 0}},
            {{0, 5}, {3, 2}},
            {{1, 5}, {1, 0}},
            {{1, 4}, {0, 2}},
            {{0, 4}, {2, 0}},
            {{0, 3}, {3, 2}},
            {{1, 3}, {1, 0}},
            {{1, 2}, {0, 2}},
            {{0, 2}, {2, 0}},
            {{0, 1}, {3, 2}},
            {{1, 1}, {1, 0}},
            {{1, 0}, {3, 2}},
            {{2, 0}, {0, 0}},
            {{2, 1}, {1, 2}}
    };

    /**
     * Thirty-three entries. The first pair (1, 1) opens the list twice, and (0, 8) closes it.
     */
    public static final int[][][] tileLinkGridY = {
            {{1, 1}, {1, 0}},
            {{1, 1}, {0, 2}},
            {{2, 1}, {1, 0}},
            {{4, 1}, {1, 0}},
            {{2, 2}, {1, 0}},
            {{4, 2}, {1, 0}},
            {{1, 3}, {1, 0}},
            {{3, 3}, {0, 2}},
            {{4, 3}, {1, 0}},
            {{4, 3}, {0, 2}},
            {{0, 4}, {2, 2}},
            {{0, 4}, {3, 0}},
            {{1, 4}, {2, 2}},
            {{2, 4}, {1, 2}},
            {{2, 4}, {0, 0}},
            {{3, 4}, {1, 0}},
            {{3, 4}, {2, 0}},
            {{4, 4}, {3, 0}},
            {{2, 5}, {2, 0}},
            {{2, 5}, {0, 0}},
            {{3, 5}, {2, 2}},
            {{3, 5}, {0, 2}},
            {{4, 5}, {3, 2}},
            {{1, 6}, {2, 0}},
            {{2, 6}, {1, 2}},
            {{2, 6}, {2, 0}},
            {{3, 6}, {2, 0}},
            {{1, 7}, {1, 0}},
            {{2, 7}, {1, 2}},
            {{3, 7}, {1, 0}},
            {{4, 7}, {0, 0}},
            {{4, 7}, {2, 2}},
            {{0, 8}, {2, 2}}
    };

    /**
     * Twenty entries. The first pair (3, 5) appears three times. This class declares no tileGridZ,
     * so this letter exists only among the link lists.
     */
    public static final int[][][] tileLinkGridZ = {
            {{2, 1}, {2, 0}},
            {{3, 1}, {0, 2}},
            {{1, 2}, {0, 0}},
            {{1, 2}, {2, 2}},
            {{2, 2}, {0, 0}},
            {{2, 2}, {3, 0}},
            {{3, 2}, {2, 0}},
            {{3, 3}, {0, 0}},
            {{3, 3}, {3, 0}},
            {{0, 4}, {2, 2}},
            {{0, 4}, {3, 2}},
            {{1, 4}, {1, 0}},
            {{1, 4}, {2, 2}},
            {{1, 5}, {1, 0}},
            {{2, 5}, {2, 0}},
            {{2, 5}, {0, 2}},
            {{3, 5}, {2, 2}},
            {{3, 5}, {3, 0}},
            {{3, 5}, {0, 2}},
            {{1, 6}, {1, 2}}
    };

    /**
     * Twenty-five link-list references running from B to Z, with no tileLinkGridA. The same index
     * here and in tileGridTable names letters one apart: index 3 is tileGridD there but
     * tileLinkGridE here, and index 24 is tileGridY there but tileLinkGridZ here. Inserting or
     * removing an entry in either table shifts every later index.
     */
    public static final int[][][][] tileLinkTable = {
            tileLinkGridB, tileLinkGridC, tileLinkGridD, tileLinkGridE, tileLinkGridF, tileLinkGridG,
            tileLinkGridH, tileLinkGridI, tileLinkGridJ, tileLinkGridK, tileLinkGridL, tileLinkGridM,
            tileLinkGridN, tileLinkGridO, tileLinkGridP, tileLinkGridQ, tileLinkGridR, tileLinkGridS,
            tileLinkGridT, tileLinkGridU, tileLinkGridV, tileLinkGridW, tileLinkGridX, tileLinkGridY,
            tileLinkGridZ
    };

}
