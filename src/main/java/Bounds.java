/**
 * Mutable holder of four int coordinates, x1, y1, x2 and y2, with no behavior.
 */
final class Bounds {
    int x1;
    int y1;
    int x2;
    int y2;
}
