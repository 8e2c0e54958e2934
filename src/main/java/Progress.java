/**
 * Counters for a tracked task; getPercent returns completed as an integer share of total.
 */
final class Progress {
    public int total;
    public int remaining;
    public int completed;
    public int skipped;
    public int elapsed;

    final int getPercent() {
        // A total of zero or less returns 0 rather than dividing by zero; 3 of 8 gives 37, since
        // division truncates.
        if(this.total <= 0) {
            return 0;
        } else {
            return this.completed * 100 / this.total;
        }
    }

    Progress() {
    }
}
