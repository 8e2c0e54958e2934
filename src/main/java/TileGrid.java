/**
 * Holds three byte layers of height by width cells, indexed [row][column], plus six integer tables
 * of 256 slots each, and rewrites the primary layer from those tables. fillRect writes a value
 * into the in-grid part of a rectangle of primary cells. findFirstNonZero scans a window of
 * primary cells. applyTables maps each nonzero secondary and tertiary cell through countsC and
 * countsF into the primary cell at the same spot. getTableValueA and getTableValueB are stateless
 * lookups keyed by id and column. The constructor allocates only the tables, so the cell layers,
 * width and height must be set before the grid methods run.
 */
final class TileGrid {
    public int        offsetX;
    public int        offsetY;
    public byte[][]   primaryCells;
    public byte[][]   secondaryCells;
    public byte[][]   tertiaryCells;
    public int        width;
    public int        height;
    public int        lastIndex = -1;

    public String     name;

    /**
     * Each table has one slot per unsigned byte value; applyTables reads countsC and countsF by
     * cell value minus one.
     */
    int[] countsA;
    int[] countsB;
    int[] countsC;
    int[] countsD;
    int[] countsE;
    int[] countsF;

    public final void resetCounters() {
        // Bounded by 256 rather than the array length, which matches the size the constructor
        // allocates.
        for(int i = 0; i < 256; ++i) {
            this.countsA[i] = 0;
            this.countsB[i] = 0;
            this.countsC[i] = 0;
            this.countsD[i] = 0;
            this.countsE[i] = 0;
            this.countsF[i] = 0;
        }
    }

    /**
     * Column 0 selects the first value and any other column the second, which is 0 or 1; an id
     * outside 1..39 gives 0 for every column. Example: id 4 gives 25 for column 0 and 1 otherwise.
     */
    public static int getTableValueA(int id, int column) {
        switch(id) {
            case 1:
                return column == 0?16:1;
            case 2:
                return column == 0?12:1;
            case 3:
                return column == 0?11:1;
            case 4:
                return column == 0?25:1;
            case 5:
                return column == 0?3:1;
            case 6:
                return column == 0?18:0;
            case 7:
                return column == 0?9:0;
            case 8:
                return column == 0?12:0;
            case 9:
                return column == 0?10:1;
            case 10:
                return column == 0?20:1;
            case 11:
                return column == 0?19:1;
            case 12:
                return column == 0?9:1;
            case 13:
                return column == 0?3:1;
            case 14:
                return column == 0?3:0;
            case 15:
                return column == 0?3:0;
            case 16:
                return column == 0?3:1;
            case 17:
                return column == 0?6:1;
            case 18:
                return column == 0?18:1;
            case 19:
                return column == 0?13:1;
            case 20:
                return column == 0?6:1;
            case 21:
                return column == 0?8:1;
            case 22:
                return column == 0?18:1;
            case 23:
                return column == 0?12:1;
            case 24:
                return column == 0?10:1;
            case 25:
                return column == 0?6:1;
            case 26:
                return column == 0?2:0;
            case 27:
                return column == 0?4:0;
            case 28:
                return column == 0?12:1;
            case 29:
                return column == 0?23:1;
            case 30:
                return column == 0?19:1;
            case 31:
                return column == 0?6:1;
            case 32:
                return column == 0?8:1;
            case 33:
                return column == 0?5:1;
            case 34:
                return column == 0?6:1;
            case 35:
                return column == 0?3:1;
            case 36:
                return column == 0?14:1;
            case 37:
                return column == 0?9:1;
            case 38:
                return column == 0?10:1;
            case 39:
                return column == 0?20:1;
            default:
                return 0;
        }
    }

    /**
     * Same shape over ids 1..50: id 29 gives 40 for column 0 and 0 otherwise, and an unknown id
     * gives 0.
     */
    public static int getTableValueB(int id, int column) {
        switch(id) {
            case 1:
                return column == 0?9:1;
            case 2:
                return column == 0?9:1;
            case 3:
                return column == 0?13:1;
            case 4:
                return column == 0?13:1;
            case 5:
                return column == 0?9:1;
            case 6:
                return column == 0?5:1;
            case 7:
                return column == 0?18:1;
            case 8:
                return column == 0?17:1;
            case 9:
                return column == 0?19:1;
            case 10:
                return column == 0?6:1;
            case 11:
                return column == 0?14:1;
            case 12:
                return column == 0?4:0;
            case 13:
                return column == 0?6:1;
            case 14:
                return column == 0?4:1;
            case 15:
                return column == 0?9:0;
            case 16:
                return column == 0?5:0;
            case 17:
                return column == 0?6:0;
            case 18:
                return column == 0?4:1;
            case 19:
                return column == 0?12:1;
            case 20:
                return column == 0?21:1;
            case 21:
                return column == 0?23:1;
            case 22:
                return column == 0?18:1;
            case 23:
                return column == 0?10:1;
            case 24:
                return column == 0?20:0;
            case 25:
                return column == 0?27:1;
            case 26:
                return column == 0?9:1;
            case 27:
                return column == 0?18:1;
            case 28:
                return column == 0?6:1;
            case 29:
                return column == 0?40:0;
            case 30:
                return column == 0?12:1;
            case 31:
                return column == 0?9:1;
            case 32:
                return column == 0?14:1;
            case 33:
                return column == 0?17:1;
            case 34:
                return column == 0?15:1;
            case 35:
                return column == 0?12:1;
            case 36:
                return column == 0?24:1;
            case 37:
                return column == 0?8:1;
            case 38:
                return column == 0?19:1;
            case 39:
                return column == 0?10:1;
            case 40:
                return column == 0?22:1;
            case 41:
                return column == 0?16:1;
            case 42:
                return column == 0?8:1;
            case 43:
                return column == 0?18:1;
            case 44:
                return column == 0?4:1;
            case 45:
                return column == 0?3:1;
            case 46:
                return column == 0?23:1;
            case 47:
                return column == 0?23:1;
            case 48:
                return column == 0?24:1;
            case 49:
                return column == 0?15:1;
            case 50:
                return column == 0?12:1;
            default:
                return 0;
        }
    }

    /**
     * Returns the unsigned value of the first nonzero primary cell, scanning row by row. It
     * returns 0 when every cell checked is zero and -1 when it reaches a coordinate outside the
     * grid first.
     */
    public final int findFirstNonZero(int startX, int startY, int w, int h) {
        int result = 0;

        // Scanning stops at the first nonzero cell, so cells after it are never bounds-checked. A
        // window that runs off the grid can still return a value if a nonzero cell comes before
        // the edge.
        for(int y = 0; y < h && result == 0; ++y) {
            int y1;
            if((y1 = startY + y) < 0 || y1 >= this.height) {
                // Any row outside 0..height-1 ends the scan with -1, even after rows that were all
                // zero.
                return -1;
            }

            int x = 0;

            // The update clause reads the cell only after the body has checked x1 and advanced x,
            // so each read is of the column just checked. The & 255 makes a stored 0x80 count as
            // 128, not -128.
            for(int x1; x < w && result == 0; result = this.primaryCells[y1][x1] & 255) {
                if((x1 = startX + x) < 0 || x1 >= this.width) {
                    return -1;
                }

                ++x;
            }
        }

        // A window with w or h of 0 also returns 0, since no cell is read.
        return result;
    }

    public final void applyTables() {
        for(int y = 0; y < this.height; ++y) {
            for(int x = 0; x < this.width; ++x) {
                int idx;
                // A cell value v in 1..255 selects table slot v-1, so value 1 uses slot 0; value 0
                // gives -1 and is skipped. After & 255 the index is at most 254.
                if((idx = (this.secondaryCells[y][x] & 255) - 1) >= 0 && idx < 256) {
                    // fillRect narrows the table value to a byte, so 300 would be stored as 44.
                    this.fillRect(x, y, 1, 1, this.countsC[idx]);
                }

                // This step runs after the secondary step for the same cell, so when both apply,
                // the tertiary value is the one left.
                if((idx = (this.tertiaryCells[y][x] & 255) - 1) >= 0 && idx < 256) {
                    // Only table values whose low byte is 0 or 1 are written. 257 has low byte 1
                    // and is stored as 1, while 2 leaves the primary cell unchanged.
                    switch(this.countsF[idx] & 255) {
                        case 0:
                        case 1:
                            this.fillRect(x, y, 1, 1, this.countsF[idx]);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }

    public final void fillRect(int x, int y, int w, int h, int value) {
        for(int dy = 0; dy < h; ++dy) {
            int ty;
            // Rows and columns outside the grid are skipped, so only the in-grid part of the
            // rectangle is written. Example: x = -1 and w = 3 on a grid 10 wide writes columns 0
            // and 1.
            if((ty = y + dy) < this.height && ty >= 0) {
                for(int dx = 0; dx < w; ++dx) {
                    int tx;
                    if((tx = x + dx) < this.width && tx >= 0) {
                        // The cast keeps only the low 8 bits of value.
                        this.primaryCells[ty][tx] = (byte)value;
                    }
                }
            }
        }

    }

    /**
     * The layer arrays, width and height are not set here and must be assigned before
     * findFirstNonZero, applyTables or fillRect is called.
     */
    public TileGrid() {
        this.countsA = new int[256];
        this.countsB = new int[256];
        this.countsC = new int[256];
        this.countsD = new int[256];
        this.countsE = new int[256];
        this.countsF = new int[256];
    }
}
