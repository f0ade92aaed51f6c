package com.pelvofen.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Tone codes: coarse and fine tables, their labels and the ±4 neighbour windows. */
public class CodeTablesTest {

    @Test
    public void everyCodeHasItsLabelAndNeighbourWindow() {
        int[] coarse = CodeTables.codeTables.get(0);
        int[] fine = CodeTables.codeTables.get(1);
        assertEquals(18, coarse.length);
        assertEquals(38, fine.length);
        assertEquals(13600, fine[0]);
        for (int i = 0; i < coarse.length; i++) {
            assertEquals(coarse[i], fine[2 * i + 1]);
            assertEquals(CodeTables.labelTables.get(0).get(coarse[i]), CodeTables.labelTables.get(1).get(fine[2 * i + 1]));
        }
        assertEquals("0", CodeTables.labelTables.get(0).get(coarse[9]));
        assertNull(CodeTables.labelTables.get(1).get(fine[0]));
        for (int t = 0; t < 2; t++) {
            int[][] rows = CodeTables.neighbourTables.get(t);
            for (int i = 0; i < rows.length; i++) {
                assertEquals(CodeTables.codeTables.get(t)[i], rows[i][0]);
                assertEquals(rows[i][0] + 4, rows[i][8]);
                assertEquals(rows[i][0] - 4, rows[i][7]);
            }
        }
    }
}
