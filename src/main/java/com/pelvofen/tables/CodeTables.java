/*
 * Holds two fixed, strictly ascending code tables and publishes each through three parallel lists,
 * with index 0 for coarse and index 1 for fine. The coarse table has 18 values and the fine table
 * has 38. The three lists hold the codes themselves, a map from code to a one-character label,
 * and, for each code, a row of that code plus the integers within 4 of it. A caller picks one
 * table index and uses it in all three lists, so codeTables.get(i)[r] is element 0 of
 * neighbourTables.get(i)[r]. Everything is built once by static initializers, and no methods are
 * defined.
 */
package com.pelvofen.tables;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static fields initialize in textual order, so coarseCodes and fineCodes must stay declared above
 * every table built from them. The row arrays would not compile with a forward reference. The
 * anonymous initializer blocks would instead read null arrays at class load and throw.
 */
public class CodeTables {

    // Code values of the coarse table.
    private final static int[] coarseCodes
            = new int[]{
            0b11010101000000,
            0b11010110000000,
            0b11010111000000,
            0b11011000000000,
            0b11011001000000,
            0b11011010000000,
            0b11011011000000,
            0b11011100001000,
            0b11011101001000,
            0b11011110010000,
            0b11011111010000,
            0b11100000011000,
            0b11100001011000,
            0b11100010100000,
            0b11100011101000,
            0b11100100110000,
            0b11100101111000,
            0b11100111000000
    };

    // Code values of the fine table; every odd index holds a coarse code.
    private final static int[] fineCodes
            = new int[]{
            0b11010100100000,
            0b11010101000000,
            0b11010101100000,
            0b11010110000000,
            0b11010110100000,
            0b11010111000000,
            0b11010111100000,
            0b11011000000000,
            0b11011000100000,
            0b11011001000000,
            0b11011001100000,
            0b11011010000000,
            0b11011010100000,
            0b11011011000000,
            0b11011011101000,
            0b11011100001000,
            0b11011100101000,
            0b11011101001000,
            0b11011101101000,
            0b11011110010000,
            0b11011110110000,
            0b11011111010000,
            0b11011111110000,
            0b11100000011000,
            0b11100000111000,
            0b11100001011000,
            0b11100010000000,
            0b11100010100000,
            0b11100011001000,
            0b11100011101000,
            0b11100100010000,
            0b11100100110000,
            0b11100101011000,
            0b11100101111000,
            0b11100110100000,
            0b11100111000000,
            0b11100111101000,
            0b11101000010000
    };

    // Store code tables in an ArrayList for easy access.
    public final static ArrayList<int[]> codeTables = new ArrayList<int[]>() {{
        // An indexed add requires an index no larger than the current size, so the coarse table
        // must go in at 0 before the fine table at 1. Swapping these two lines throws
        // IndexOutOfBoundsException and makes class loading fail.
        add(0, coarseCodes);
        // Index 1 must mean the fine table here and in labelTables and neighbourTables alike,
        // because one index is shared across all three lists.
        add(1, fineCodes);
    }};

    // Labels for coarse codes.
    private final static HashMap<Integer, String> coarseLabels = new HashMap<Integer, String>() {{
        // The keys are the coarse codes, which are distinct because the array strictly ascends, so
        // no put overwrites an earlier one. A lookup with any other integer, such as a neighbour
        // value like coarseCodes[0] + 1, returns null.
        put(coarseCodes[0], "i");
        put(coarseCodes[1], "h");
        put(coarseCodes[2], "g");
        put(coarseCodes[3], "1");
        put(coarseCodes[4], "2");
        put(coarseCodes[5], "3");
        put(coarseCodes[6], "4");
        put(coarseCodes[7], "5");
        put(coarseCodes[8], "6");
        // Labels do not follow index order. Index 9 gets "0", between "6" at index 8 and "7" at
        // index 10, and indices 0 to 2 take letters before the digits start. All 18 labels are
        // distinct, so a label identifies a single coarse code.
        put(coarseCodes[9], "0");
        put(coarseCodes[10], "7");
        put(coarseCodes[11], "8");
        put(coarseCodes[12], "9");
        put(coarseCodes[13], "a");
        put(coarseCodes[14], "b");
        put(coarseCodes[15], "c");
        put(coarseCodes[16], "d");
        // The last coarse code, index 17, gets "e". The map ends with 18 entries, one per coarse
        // code.
        put(coarseCodes[17], "e");
    }};

    // Labels for fine codes.
    private final static HashMap<Integer, String> fineLabels = new HashMap<Integer, String>() {{
        // Only odd fine indices from 1 to 35 get a label. Because fineCodes[2k+1] equals
        // coarseCodes[k], each put repeats the coarse entry for k: fineCodes[1] and coarseCodes[0]
        // are both 0b11010101000000 and both map to "i".
        put(fineCodes[1], "i");
        put(fineCodes[3], "h");
        put(fineCodes[5], "g");
        // Worked pairing: fineCodes[7] is 0b11011000000000, the same value as coarseCodes[3], so
        // both maps give it the label "1".
        put(fineCodes[7], "1");
        put(fineCodes[9], "2");
        put(fineCodes[11], "3");
        put(fineCodes[13], "4");
        put(fineCodes[15], "5");
        put(fineCodes[17], "6");
        put(fineCodes[19], "0");
        put(fineCodes[21], "7");
        put(fineCodes[23], "8");
        put(fineCodes[25], "9");
        put(fineCodes[27], "a");
        put(fineCodes[29], "b");
        put(fineCodes[31], "c");
        put(fineCodes[33], "d");
        // The map holds 18 entries against 38 fine codes. Every even index, fineCodes[0] through
        // fineCodes[36], and also fineCodes[37] have no entry, so get returns null for them. Code
        // that walks fineCodes and looks up labels has to expect that null.
        put(fineCodes[35], "e");
    }};

    // Store labels in an ArrayList for easy access.
    public final static ArrayList<HashMap<Integer, String>> labelTables = new ArrayList<HashMap<Integer, String>>() {{
        // As with codeTables, index 0 must be added before index 1. The coarse-then-fine order
        // must match the other two lists.
        add(0, coarseLabels);
        add(1, fineLabels);
    }};

    // Each row: a code followed by the values up to 4 below and above it.
    private final static int[][] coarseNeighbours
            = new int[][]{
            {coarseCodes[0], coarseCodes[0] - 1, coarseCodes[0] + 1, coarseCodes[0] - 2, coarseCodes[0] + 2, coarseCodes[0] - 3, coarseCodes[0] + 3, coarseCodes[0] - 4, coarseCodes[0] + 4},
            {coarseCodes[1], coarseCodes[1] - 1, coarseCodes[1] + 1, coarseCodes[1] - 2, coarseCodes[1] + 2, coarseCodes[1] - 3, coarseCodes[1] + 3, coarseCodes[1] - 4, coarseCodes[1] + 4},
            {coarseCodes[2], coarseCodes[2] - 1, coarseCodes[2] + 1, coarseCodes[2] - 2, coarseCodes[2] + 2, coarseCodes[2] - 3, coarseCodes[2] + 3, coarseCodes[2] - 4, coarseCodes[2] + 4},
            {coarseCodes[3], coarseCodes[3] - 1, coarseCodes[3] + 1, coarseCodes[3] - 2, coarseCodes[3] + 2, coarseCodes[3] - 3, coarseCodes[3] + 3, coarseCodes[3] - 4, coarseCodes[3] + 4},
            {coarseCodes[4], coarseCodes[4] - 1, coarseCodes[4] + 1, coarseCodes[4] - 2, coarseCodes[4] + 2, coarseCodes[4] - 3, coarseCodes[4] + 3, coarseCodes[4] - 4, coarseCodes[4] + 4},
            {coarseCodes[5], coarseCodes[5] - 1, coarseCodes[5] + 1, coarseCodes[5] - 2, coarseCodes[5] + 2, coarseCodes[5] - 3, coarseCodes[5] + 3, coarseCodes[5] - 4, coarseCodes[5] + 4},
            {coarseCodes[6], coarseCodes[6] - 1, coarseCodes[6] + 1, coarseCodes[6] - 2, coarseCodes[6] + 2, coarseCodes[6] - 3, coarseCodes[6] + 3, coarseCodes[6] - 4, coarseCodes[6] + 4},
            {coarseCodes[7], coarseCodes[7] - 1, coarseCodes[7] + 1, coarseCodes[7] - 2, coarseCodes[7] + 2, coarseCodes[7] - 3, coarseCodes[7] + 3, coarseCodes[7] - 4, coarseCodes[7] + 4},
            {coarseCodes[8], coarseCodes[8] - 1, coarseCodes[8] + 1, coarseCodes[8] - 2, coarseCodes[8] + 2, coarseCodes[8] - 3, coarseCodes[8] + 3, coarseCodes[8] - 4, coarseCodes[8] + 4},
            {coarseCodes[9], coarseCodes[9] - 1, coarseCodes[9] + 1, coarseCodes[9] - 2, coarseCodes[9] + 2, coarseCodes[9] - 3, coarseCodes[9] + 3, coarseCodes[9] - 4, coarseCodes[9] + 4},
            {coarseCodes[10], coarseCodes[10] - 1, coarseCodes[10] + 1, coarseCodes[10] - 2, coarseCodes[10] + 2, coarseCodes[10] - 3, coarseCodes[10] + 3, coarseCodes[10] - 4, coarseCodes[10] + 4},
            {coarseCodes[11], coarseCodes[11] - 1, coarseCodes[11] + 1, coarseCodes[11] - 2, coarseCodes[11] + 2, coarseCodes[11] - 3, coarseCodes[11] + 3, coarseCodes[11] - 4, coarseCodes[11] + 4},
            {coarseCodes[12], coarseCodes[12] - 1, coarseCodes[12] + 1, coarseCodes[12] - 2, coarseCodes[12] + 2, coarseCodes[12] - 3, coarseCodes[12] + 3, coarseCodes[12] - 4, coarseCodes[12] + 4},
            {coarseCodes[13], coarseCodes[13] - 1, coarseCodes[13] + 1, coarseCodes[13] - 2, coarseCodes[13] + 2, coarseCodes[13] - 3, coarseCodes[13] + 3, coarseCodes[13] - 4, coarseCodes[13] + 4},
            {coarseCodes[14], coarseCodes[14] - 1, coarseCodes[14] + 1, coarseCodes[14] - 2, coarseCodes[14] + 2, coarseCodes[14] - 3, coarseCodes[14] + 3, coarseCodes[14] - 4, coarseCodes[14] + 4},
            {coarseCodes[15], coarseCodes[15] - 1, coarseCodes[15] + 1, coarseCodes[15] - 2, coarseCodes[15] + 2, coarseCodes[15] - 3, coarseCodes[15] + 3, coarseCodes[15] - 4, coarseCodes[15] + 4},
            {coarseCodes[16], coarseCodes[16] - 1, coarseCodes[16] + 1, coarseCodes[16] - 2, coarseCodes[16] + 2, coarseCodes[16] - 3, coarseCodes[16] + 3, coarseCodes[16] - 4, coarseCodes[16] + 4},
            {coarseCodes[17], coarseCodes[17] - 1, coarseCodes[17] + 1, coarseCodes[17] - 2, coarseCodes[17] + 2, coarseCodes[17] - 3, coarseCodes[17] + 3, coarseCodes[17] - 4, coarseCodes[17] + 4}
    };

    /**
     * Uses the same layout as the row arrays above, with 38 rows in fineCodes order, so row r
     * always starts with fineCodes[r]. Within a row, position 2d-1 holds the code minus d and
     * position 2d holds the code plus d, for d from 1 to 4. For example, fineCodes[1] =
     * 0b11010101000000 = 13632 gives the row 13632, 13631, 13633, 13630, 13634, 13629, 13635,
     * 13628, 13636. Adjacent codes such as fineCodes[0] and fineCodes[1] differ by 32, so their
     * windows of plus or minus 4 do not overlap.
     */
    private final static int[][] fineNeighbours
            = new int[][]{
            {fineCodes[0], fineCodes[0] - 1, fineCodes[0] + 1, fineCodes[0] - 2, fineCodes[0] + 2, fineCodes[0] - 3, fineCodes[0] + 3, fineCodes[0] - 4, fineCodes[0] + 4},
            {fineCodes[1], fineCodes[1] - 1, fineCodes[1] + 1, fineCodes[1] - 2, fineCodes[1] + 2, fineCodes[1] - 3, fineCodes[1] + 3, fineCodes[1] - 4, fineCodes[1] + 4},
            {fineCodes[2], fineCodes[2] - 1, fineCodes[2] + 1, fineCodes[2] - 2, fineCodes[2] + 2, fineCodes[2] - 3, fineCodes[2] + 3, fineCodes[2] - 4, fineCodes[2] + 4},
            {fineCodes[3], fineCodes[3] - 1, fineCodes[3] + 1, fineCodes[3] - 2, fineCodes[3] + 2, fineCodes[3] - 3, fineCodes[3] + 3, fineCodes[3] - 4, fineCodes[3] + 4},
            {fineCodes[4], fineCodes[4] - 1, fineCodes[4] + 1, fineCodes[4] - 2, fineCodes[4] + 2, fineCodes[4] - 3, fineCodes[4] + 3, fineCodes[4] - 4, fineCodes[4] + 4},
            {fineCodes[5], fineCodes[5] - 1, fineCodes[5] + 1, fineCodes[5] - 2, fineCodes[5] + 2, fineCodes[5] - 3, fineCodes[5] + 3, fineCodes[5] - 4, fineCodes[5] + 4},
            {fineCodes[6], fineCodes[6] - 1, fineCodes[6] + 1, fineCodes[6] - 2, fineCodes[6] + 2, fineCodes[6] - 3, fineCodes[6] + 3, fineCodes[6] - 4, fineCodes[6] + 4},
            {fineCodes[7], fineCodes[7] - 1, fineCodes[7] + 1, fineCodes[7] - 2, fineCodes[7] + 2, fineCodes[7] - 3, fineCodes[7] + 3, fineCodes[7] - 4, fineCodes[7] + 4},
            {fineCodes[8], fineCodes[8] - 1, fineCodes[8] + 1, fineCodes[8] - 2, fineCodes[8] + 2, fineCodes[8] - 3, fineCodes[8] + 3, fineCodes[8] - 4, fineCodes[8] + 4},
            {fineCodes[9], fineCodes[9] - 1, fineCodes[9] + 1, fineCodes[9] - 2, fineCodes[9] + 2, fineCodes[9] - 3, fineCodes[9] + 3, fineCodes[9] - 4, fineCodes[9] + 4},
            {fineCodes[10], fineCodes[10] - 1, fineCodes[10] + 1, fineCodes[10] - 2, fineCodes[10] + 2, fineCodes[10] - 3, fineCodes[10] + 3, fineCodes[10] - 4, fineCodes[10] + 4},
            {fineCodes[11], fineCodes[11] - 1, fineCodes[11] + 1, fineCodes[11] - 2, fineCodes[11] + 2, fineCodes[11] - 3, fineCodes[11] + 3, fineCodes[11] - 4, fineCodes[11] + 4},
            {fineCodes[12], fineCodes[12] - 1, fineCodes[12] + 1, fineCodes[12] - 2, fineCodes[12] + 2, fineCodes[12] - 3, fineCodes[12] + 3, fineCodes[12] - 4, fineCodes[12] + 4},
            {fineCodes[13], fineCodes[13] - 1, fineCodes[13] + 1, fineCodes[13] - 2, fineCodes[13] + 2, fineCodes[13] - 3, fineCodes[13] + 3, fineCodes[13] - 4, fineCodes[13] + 4},
            {fineCodes[14], fineCodes[14] - 1, fineCodes[14] + 1, fineCodes[14] - 2, fineCodes[14] + 2, fineCodes[14] - 3, fineCodes[14] + 3, fineCodes[14] - 4, fineCodes[14] + 4},
            {fineCodes[15], fineCodes[15] - 1, fineCodes[15] + 1, fineCodes[15] - 2, fineCodes[15] + 2, fineCodes[15] - 3, fineCodes[15] + 3, fineCodes[15] - 4, fineCodes[15] + 4},
            {fineCodes[16], fineCodes[16] - 1, fineCodes[16] + 1, fineCodes[16] - 2, fineCodes[16] + 2, fineCodes[16] - 3, fineCodes[16] + 3, fineCodes[16] - 4, fineCodes[16] + 4},
            {fineCodes[17], fineCodes[17] - 1, fineCodes[17] + 1, fineCodes[17] - 2, fineCodes[17] + 2, fineCodes[17] - 3, fineCodes[17] + 3, fineCodes[17] - 4, fineCodes[17] + 4},
            {fineCodes[18], fineCodes[18] - 1, fineCodes[18] + 1, fineCodes[18] - 2, fineCodes[18] + 2, fineCodes[18] - 3, fineCodes[18] + 3, fineCodes[18] - 4, fineCodes[18] + 4},
            {fineCodes[19], fineCodes[19] - 1, fineCodes[19] + 1, fineCodes[19] - 2, fineCodes[19] + 2, fineCodes[19] - 3, fineCodes[19] + 3, fineCodes[19] - 4, fineCodes[19] + 4},
            {fineCodes[20], fineCodes[20] - 1, fineCodes[20] + 1, fineCodes[20] - 2, fineCodes[20] + 2, fineCodes[20] - 3, fineCodes[20] + 3, fineCodes[20] - 4, fineCodes[20] + 4},
            {fineCodes[21], fineCodes[21] - 1, fineCodes[21] + 1, fineCodes[21] - 2, fineCodes[21] + 2, fineCodes[21] - 3, fineCodes[21] + 3, fineCodes[21] - 4, fineCodes[21] + 4},
            {fineCodes[22], fineCodes[22] - 1, fineCodes[22] + 1, fineCodes[22] - 2, fineCodes[22] + 2, fineCodes[22] - 3, fineCodes[22] + 3, fineCodes[22] - 4, fineCodes[22] + 4},
            {fineCodes[23], fineCodes[23] - 1, fineCodes[23] + 1, fineCodes[23] - 2, fineCodes[23] + 2, fineCodes[23] - 3, fineCodes[23] + 3, fineCodes[23] - 4, fineCodes[23] + 4},
            {fineCodes[24], fineCodes[24] - 1, fineCodes[24] + 1, fineCodes[24] - 2, fineCodes[24] + 2, fineCodes[24] - 3, fineCodes[24] + 3, fineCodes[24] - 4, fineCodes[24] + 4},
            {fineCodes[25], fineCodes[25] - 1, fineCodes[25] + 1, fineCodes[25] - 2, fineCodes[25] + 2, fineCodes[25] - 3, fineCodes[25] + 3, fineCodes[25] - 4, fineCodes[25] + 4},
            {fineCodes[26], fineCodes[26] - 1, fineCodes[26] + 1, fineCodes[26] - 2, fineCodes[26] + 2, fineCodes[26] - 3, fineCodes[26] + 3, fineCodes[26] - 4, fineCodes[26] + 4},
            {fineCodes[27], fineCodes[27] - 1, fineCodes[27] + 1, fineCodes[27] - 2, fineCodes[27] + 2, fineCodes[27] - 3, fineCodes[27] + 3, fineCodes[27] - 4, fineCodes[27] + 4},
            {fineCodes[28], fineCodes[28] - 1, fineCodes[28] + 1, fineCodes[28] - 2, fineCodes[28] + 2, fineCodes[28] - 3, fineCodes[28] + 3, fineCodes[28] - 4, fineCodes[28] + 4},
            {fineCodes[29], fineCodes[29] - 1, fineCodes[29] + 1, fineCodes[29] - 2, fineCodes[29] + 2, fineCodes[29] - 3, fineCodes[29] + 3, fineCodes[29] - 4, fineCodes[29] + 4},
            {fineCodes[30], fineCodes[30] - 1, fineCodes[30] + 1, fineCodes[30] - 2, fineCodes[30] + 2, fineCodes[30] - 3, fineCodes[30] + 3, fineCodes[30] - 4, fineCodes[30] + 4},
            {fineCodes[31], fineCodes[31] - 1, fineCodes[31] + 1, fineCodes[31] - 2, fineCodes[31] + 2, fineCodes[31] - 3, fineCodes[31] + 3, fineCodes[31] - 4, fineCodes[31] + 4},
            {fineCodes[32], fineCodes[32] - 1, fineCodes[32] + 1, fineCodes[32] - 2, fineCodes[32] + 2, fineCodes[32] - 3, fineCodes[32] + 3, fineCodes[32] - 4, fineCodes[32] + 4},
            {fineCodes[33], fineCodes[33] - 1, fineCodes[33] + 1, fineCodes[33] - 2, fineCodes[33] + 2, fineCodes[33] - 3, fineCodes[33] + 3, fineCodes[33] - 4, fineCodes[33] + 4},
            {fineCodes[34], fineCodes[34] - 1, fineCodes[34] + 1, fineCodes[34] - 2, fineCodes[34] + 2, fineCodes[34] - 3, fineCodes[34] + 3, fineCodes[34] - 4, fineCodes[34] + 4},
            {fineCodes[35], fineCodes[35] - 1, fineCodes[35] + 1, fineCodes[35] - 2, fineCodes[35] + 2, fineCodes[35] - 3, fineCodes[35] + 3, fineCodes[35] - 4, fineCodes[35] + 4},
            {fineCodes[36], fineCodes[36] - 1, fineCodes[36] + 1, fineCodes[36] - 2, fineCodes[36] + 2, fineCodes[36] - 3, fineCodes[36] + 3, fineCodes[36] - 4, fineCodes[36] + 4},
            {fineCodes[37], fineCodes[37] - 1, fineCodes[37] + 1, fineCodes[37] - 2, fineCodes[37] + 2, fineCodes[37] - 3, fineCodes[37] + 3, fineCodes[37] - 4, fineCodes[37] + 4}
    };

    // Store neighbour tables in an ArrayList for easy access.
    public final static ArrayList<int[][]> neighbourTables = new ArrayList<int[][]>() {{
        // Row r of neighbourTables.get(i) pairs with codeTables.get(i)[r]. A value matched
        // anywhere in a row therefore leads back to its code through element 0, which is also the
        // key for labelTables.get(i). For fine even rows that key has no label.
        add(0, coarseNeighbours);
        // This must stay at index 1 after the coarse rows at 0, for the same indexed-add rule and
        // shared-index pairing as the other two lists.
        add(1, fineNeighbours);
    }};
}
