/**
 * Tracks a cursor rectangle against a target point, along with scroll offsets, a frame count, a
 * move state and the last key, all zero at construction. compareTarget returns 0 when the cursor's
 * first corner equals the target, otherwise 1.
 */
final class MoveTracker {
    public int targetX;
    public int targetY;
    public Bounds cursor = new Bounds();
    public int moveState;
    public int scrollX;
    public int scrollY;
    public int frameCount;
    public int lastKey;

    public MoveTracker() {
        this.moveState = 0;
        this.cursor.x1 = 0;
        this.cursor.y1 = 0;
        this.cursor.x2 = 0;
        this.cursor.y2 = 0;
        this.scrollX = 0;
        this.scrollY = 0;
        this.frameCount = 0;
        this.lastKey = 0;
    }

    public final int compareTarget() {
        if (this.cursor.x1 == this.targetX && this.cursor.y1 == this.targetY) {
            return 0;
        }
        return 1;
    }
}
