/**
 * Plain data holder. A limit of 0 or below makes GameState treat the entry as absent.
 */
final class Entry {
    public int value;
    public int limit;
    public int extra;

    Entry() {
    }
}
