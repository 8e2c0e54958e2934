/*
 * Checks helper classes built directly, with no emulator: Header's byte offsets, TileGrid's area
 * search, fill and table mapping, GameState's entry lookup, MoveTracker's comparison and
 * Progress's percentage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The rules of the plain helper parts: Header, TileGrid, GameState, MoveTracker, Progress. */
public class RulesTest {

    @Test
    public void headerReadsItsFields() {
        Header header = new Header();
        // With no data, the width reads as 0.
        assertEquals(0, header.getWidth());
        header.data = new byte[64];
        // Width and height are single bytes at 62 and 63, read unsigned so 200 stays 200; flags is
        // byte 20, also unsigned; sectionB and entry 1 are little-endian ints at 21 and 41.
        header.data[62] = (byte) 200;
        header.data[63] = 7;
        header.data[20] = (byte) 0x81;
        GraphicsBase.writeIntLe(-5, header.data, 21);
        GraphicsBase.writeIntLe(1234, header.data, 41);
        assertEquals(200, header.getWidth());
        assertEquals(7, header.getHeight());
        assertEquals(0x81, header.getFlags());
        assertEquals(-5, header.getSectionB());
        assertEquals(1234, header.getEntry(1));
    }

    private static void assertMode(Header header, int version, int count, int flags, int span) {
        // The same Header is reused, so each call must overwrite all three fields; flags comes out
        // 0 for every version tried.
        header.configureMode(version);
        assertEquals(count, header.modeCount);
        assertEquals(flags, header.modeFlags);
        assertEquals(span, header.modeSpan);
    }

    @Test
    public void configureModeSecondSwitchWins() {
        Header header = new Header();
        assertMode(header, 15, 12, 0, 3);
        assertMode(header, 13, 12, 0, 1);
        assertMode(header, 29, 8, 0, 2);
        assertMode(header, 7, 4, 0, 0);
    }

    private static TileGrid grid(int w, int h) {
        TileGrid grid = new TileGrid();
        grid.width = w;
        grid.height = h;
        grid.primaryCells = new byte[h][w];
        grid.secondaryCells = new byte[h][w];
        grid.tertiaryCells = new byte[h][w];
        return grid;
    }

    @Test
    public void findFirstNonZeroInsideAndOffTheGrid() {
        TileGrid grid = grid(4, 3);
        assertEquals(0, grid.findFirstNonZero(0, 0, 4, 3));
        // Row 2, column 3. The area from (2,1), 2 by 2, covers it, and 200 comes back unsigned. An
        // area reaching past column 3 or above row 0 gives -1, while an empty area gives 0 even
        // far off the grid.
        grid.primaryCells[2][3] = (byte) 200;
        assertEquals(200, grid.findFirstNonZero(2, 1, 2, 2));
        assertEquals(-1, grid.findFirstNonZero(3, 0, 2, 1));
        assertEquals(-1, grid.findFirstNonZero(0, -1, 1, 1));
        assertEquals(0, grid.findFirstNonZero(9, 9, 0, 0));
    }

    @Test
    public void fillRectClipsToTheGrid() {
        TileGrid grid = grid(3, 3);
        // The 3 by 3 area from (-1,-1) is clipped to columns and rows 0 to 1, and only the low
        // byte, 7, of 0x107 is stored.
        grid.fillRect(-1, -1, 3, 3, 0x107);
        assertEquals(7, grid.primaryCells[1][1]);
        assertEquals(7, grid.primaryCells[0][0]);
        assertEquals(0, grid.primaryCells[2][2]);
    }

    @Test
    public void applyTablesMapsCellsThroughTheTables() {
        TileGrid grid = grid(3, 1);
        // A secondary value of 3 maps through countsC[2] to 9, and tertiary 1 maps through
        // countsF[0] to 1; tertiary 2, with countsF[1] at 4, leaves the cell at 5.
        grid.secondaryCells[0][0] = 3;
        grid.countsC[2] = 9;
        grid.primaryCells[0][1] = 5;
        grid.tertiaryCells[0][1] = 1;
        grid.countsF[0] = 1;
        grid.primaryCells[0][2] = 5;
        grid.tertiaryCells[0][2] = 2;
        grid.countsF[1] = 4;
        grid.applyTables();
        assertEquals(9, grid.primaryCells[0][0]);
        assertEquals(1, grid.primaryCells[0][1]);
        assertEquals(5, grid.primaryCells[0][2]);
    }

    @Test
    public void tableValuesOfUnknownIdsAreZero() {
        assertEquals(16, TileGrid.getTableValueA(1, 0));
        assertEquals(1, TileGrid.getTableValueA(1, 1));
        // The unknown ids 40 and 51 give 0.
        assertEquals(0, TileGrid.getTableValueA(40, 0));
        assertEquals(0, TileGrid.getTableValueB(51, 0));
    }

    @Test
    public void entriesWithNoLimitAreAbsent() {
        GameState state = new GameState();
        // Level entry 0 and bonus entry 0 exist, while level 1 and bonus 6 come back null.
        assertNotNull(state.getLevelEntry(0));
        assertNull(state.getLevelEntry(1));
        assertNotNull(state.getBonusEntry(0));
        assertNull(state.getBonusEntry(6));
    }

    @Test
    public void compareTargetLooksAtTheTopLeftCorner() {
        MoveTracker tracker = new MoveTracker();
        tracker.targetX = 16;
        tracker.cursor.x1 = 16;
        // x2 differs but is not compared; moving y1 to 1 makes the result 1.
        tracker.cursor.x2 = 99;
        assertEquals(0, tracker.compareTarget());
        tracker.cursor.y1 = 1;
        assertEquals(1, tracker.compareTarget());
    }

    @Test
    public void percentOfTotal() {
        Progress progress = new Progress();
        // A zero total gives 0 rather than dividing; 50 of 200 is 25.
        assertEquals(0, progress.getPercent());
        progress.total = 200;
        progress.completed = 50;
        assertEquals(25, progress.getPercent());
    }
}
