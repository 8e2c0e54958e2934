/**
 * Holds the mutable game values: a player tracker, scalar settings, entry and unit tables,
 * counters and byte buffers. The constructor creates the MoveTracker once and then calls
 * resetState. resetState writes start values into the tracker and every scalar except lastResult,
 * and replaces every array with a newly allocated one before seeding a few first elements.
 * getLevelEntry and getBonusEntry hide entries whose limit is not positive, so right after a reset
 * only element 0 of each table is returned.
 */
final class GameState {

    public MoveTracker player;

    public int initialLevel;

    public int mode;

    public int step;

    public int maxTicks;

    public int lives;

    public int bonus;

    /**
     * These initializers equal the values resetState writes, and the constructor runs resetState
     * anyway.
     */
    public int delayA = 1;

    public int delayB = 1;

    public int delayC = 1;

    public int delayD = 1;

    public int delayE = 1;

    public int widthLimit = 52;

    public int heightLimit = 52;

    public Entry[] levelEntries;

    public Entry[] bonusEntries;

    public Point[] levelUnits;

    public Point[] bonusUnits;

    public Progress[] frames;

    public int epchPhase;

    public int[] levelIndex;

    public int[] valueTable;

    public int cursor;

    public int[] counterA;

    public int[] counterB;

    public int[] counterC;

    public int activeCount;

    public byte[] bufferA;

    public byte[] bufferB;

    public byte[] bufferC;

    public byte[] bufferD;

    public byte[] bufferE;

    public int pendingIndex;

    public int lastResult;

    public final Entry getLevelEntry(int index) {
        // Returns null instead of the entry when its limit is zero or negative; index must be
        // 0..44 after a reset or the array access throws.
        return this.levelEntries[index].limit <= 0?null:this.levelEntries[index];
    }

    public final Entry getBonusEntry(int index) {
        // Same rule over the bonus table, whose valid indexes are 0..6 after a reset.
        return this.bonusEntries[index].limit <= 0?null:this.bonusEntries[index];
    }

    public final void resetCounter() {
        this.cursor = 0;
    }

    public final void resetState() {
        // Writes into player, so player must already exist; the constructor creates it before
        // calling this method.
        this.player.moveState = 200;
        // The player cursor starts at (448, 400) with a 16 by 16 size.
        this.player.cursor.x1 = 448;
        this.player.cursor.y1 = 400;
        this.player.cursor.x2 = 16;
        this.player.cursor.y2 = 16;
        this.player.targetX = 0;
        this.player.targetY = 0;
        this.player.scrollX = 1;
        this.player.scrollY = 0;
        this.player.frameCount = 0;
        this.initialLevel = 70;
        this.mode = 0;
        this.step = 1;
        this.maxTicks = 1000;
        this.lives = 4;
        this.bonus = 0;
        this.delayA = 1;
        this.delayB = 1;
        this.delayC = 1;
        this.delayD = 1;
        this.delayE = 1;
        this.widthLimit = 52;
        this.heightLimit = 52;
        this.epchPhase = 0;
        this.cursor = 0;
        // New arrays replace the old ones, so a reference taken before the reset still sees the
        // previous contents.
        this.counterA = new int[4];
        this.counterB = new int[4];
        this.counterC = new int[4];
        this.activeCount = 0;
        this.pendingIndex = 0;
        this.frames = new Progress[3];

        int i;
        for(i = 0; i < 3; ++i) {
            this.frames[i] = new Progress();
        }

        this.levelUnits = new Point[5];

        for(i = 0; i < 5; ++i) {
            this.levelUnits[i] = new Point();
        }

        this.bonusUnits = new Point[3];

        for(i = 0; i < 3; ++i) {
            this.bonusUnits[i] = new Point();
        }

        // Only entry 0 gets a positive limit (value 45, limit 10), so it is the only level entry
        // getLevelEntry returns until its table is filled further.
        this.levelEntries = new Entry[45];

        for(i = 0; i < 45; ++i) {
            this.levelEntries[i] = new Entry();
        }

        this.levelEntries[0].value = 45;
        this.levelEntries[0].limit = 10;
        this.bonusEntries = new Entry[7];

        for(i = 0; i < 7; ++i) {
            this.bonusEntries[i] = new Entry();
        }

        this.bonusEntries[0].value = 1;
        this.bonusEntries[0].limit = 1;
        this.bonusEntries[0].extra = 0;
        this.bufferA = new byte[72];
        this.bufferB = new byte[72];

        // Java byte arrays start at zero, so these loops only write zero again.
        for(i = 0; i < 72; ++i) {
            this.bufferA[i] = 0;
            this.bufferB[i] = 0;
        }

        this.bufferC = new byte[50];

        for(i = 0; i < 50; ++i) {
            this.bufferC[i] = 0;
        }

        this.bufferD = new byte[140];

        for(i = 0; i < 140; ++i) {
            this.bufferD[i] = 0;
        }

        this.bufferE = new byte[60];

        for(i = 0; i < 60; ++i) {
            this.bufferE[i] = 0;
        }

        this.levelIndex = new int[5];

        for(i = 0; i < 5; ++i) {
            this.levelIndex[i] = 0;
        }

        // levelIndex[0] starts at 1; the other four stay 0.
        this.levelIndex[0] = 1;
        this.valueTable = new int[28];

        for(i = 0; i < 28; ++i) {
            this.valueTable[i] = 0;
        }

    }

    GameState() {
        this.player = new MoveTracker();
        // player must be assigned before resetState, which writes into it.
        this.resetState();
    }
}
